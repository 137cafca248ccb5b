/*
 * Shows a dialog with an optional title, either a custom view or a text body, and one button whose
 * click dismisses the dialog unless a ConfirmListener refuses. The views are found in onCreate, so
 * the setters work only after the dialog has been created; Builder.build therefore shows the
 * dialog first and then applies the title, button text, content and listener.
 */
package com.solvilix.biz.group.cview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvilix.biz.AppResources;

/**
 * 自定义dialog View
 */
public class GroupDialog extends Dialog implements View.OnClickListener {

    private TextView buttonView;
    private ConfirmListener confirmListener;
    private TextView titleView;
    private FrameLayout contentContainer;
    private TextView contentText;

    /**
     * Asked on each button click; returning false keeps the dialog open.
     */
    public interface ConfirmListener {
        /**
         * 点击dialog的按钮，判断dialog是否应该消失
         *
         * @return 布尔值
         */
        boolean canDismiss();
    }

    /**
     * Runs when the dialog is first shown, and every setter dereferences a view found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResources.Layout2.biz_group_layout_group_dialog);

        titleView = (TextView) findViewById(AppResources.Id.title);
        buttonView = (TextView) findViewById(AppResources.Id.button);
        contentContainer = (FrameLayout) findViewById(AppResources.Id.content_container);
        contentText = (TextView) findViewById(AppResources.Id.content_text);
        buttonView.setOnClickListener(this);
    }


    public GroupDialog(Context context) {
        super(context);
    }

    public void setTitle(Spannable title) {
        // A null title is ignored and the layout's existing title text stays.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void hideTitle() {
        // GONE also frees the space the title row would take.
        titleView.setVisibility(View.GONE);
    }

    public void setCustomView(View customView) {
        // Clearing first means each call replaces any earlier custom view instead of stacking
        // views.
        contentContainer.removeAllViews();
        contentContainer.addView(customView);
    }

    public void setButtonText(Spannable buttonText) {
        buttonView.setText(buttonText);
    }

    public void setContentText(Spannable contentText) {
        // Made visible before the text is set so the body appears even if the layout starts it
        // hidden.
        this.contentText.setVisibility(View.VISIBLE);
        this.contentText.setText(contentText);
    }

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.button) {
            // With no listener, every button click closes the dialog.
            if (confirmListener == null) {
                dismiss();
            } else {
                if (confirmListener.canDismiss()) {
                    dismiss();
                }
            }
        }
    }

    /**
     * Collects the dialog parts; build both creates and shows the dialog.
     */
    public static class Builder {

        private Context context;
        private String title;
        private View customView;
        private Spannable buttonText;
        private ConfirmListener confirmListener;
        private Spannable contentText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder buttonText(Spannable buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder confirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public GroupDialog build() {
            // A custom view and a text body are exclusive; having both set makes build throw.
            if (customView != null && contentText != null) {
                throw new IllegalStateException("GroupDialog");
            } else {
                GroupDialog dialog = new GroupDialog(context);
                // show runs onCreate, which must happen before the setters below touch their
                // views.
                dialog.show();

                if (title != null) {
                    // Without a title the title row is hidden rather than left empty.
                    dialog.setTitle(new SpannableString(title));
                } else {
                    dialog.hideTitle();
                }
                if (buttonText != null) {
                    dialog.setButtonText(buttonText);
                }
                if (customView != null) {
                    dialog.setCustomView(customView);
                }
                if (contentText != null) {
                    dialog.setContentText(contentText);
                }
                if (confirmListener != null) {
                    dialog.setOnConfirmListener(confirmListener);
                }
                return dialog;
            }
        }
    }

}
