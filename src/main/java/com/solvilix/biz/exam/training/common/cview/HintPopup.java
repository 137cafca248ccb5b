/*
 * Builds a Dialog once, in build(), from the builder's settings: a vertical root holding a header
 * row of icon, stretching title and close icon, then the optional content view. show() displays
 * the dialog and reports onShow. Every dismissal reports onDismiss through the dialog's dismiss
 * listener. Both callbacks receive the close icon view.
 */
package com.solvilix.biz.exam.training.common.cview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A hint shown over the screen: a header with the hint's icon, its title and a close icon, then
 * the content view the builder was given.
 */
public class HintPopup {

    public interface HintPopupListener {
        void onShow(View hintButton);

        void onDismiss(View hintButton);
    }

    private final Dialog dialog;
    private final View closeView;
    private final HintPopupListener listener;

    /**
     * All views and values are taken here, so changes to the builder after build do not reach the
     * popup.
     */
    private HintPopup(final HintPopupBuilder builder) {
        Context context = builder.context;
        listener = builder.listener;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(builder.icon);
        header.addView(icon);
        TextView title = new TextView(context);
        title.setText(builder.title);
        // Zero width with weight 1 lets the title fill the row and keeps the close icon at its
        // right end.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView close = new ImageView(context);
        close.setImageDrawable(builder.closeIcon);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the dismiss listener below, so a close click needs no
                // callback of its own.
                dialog.dismiss();
            }
        });
        closeView = close;
        header.addView(close);
        root.addView(header);
        // Without a content view the popup is just the header. A view that already has a parent
        // cannot be added again, so one content view serves one built popup.
        if (builder.contentView != null) {
            root.addView(builder.contentView);
        }
        dialog.setContentView(root);
        // A back press cancels the dialog, which also dismisses it, so onDismiss fires then too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(closeView);
                }
            }
        });
    }

    public void show() {
        dialog.show();
        // Runs after dialog.show(), once for each show call.
        if (listener != null) {
            listener.onShow(closeView);
        }
    }

    public static class HintPopupBuilder {
        private final Context context;
        private int style;
        private String title;
        private Drawable icon;
        private Drawable closeIcon;
        private View contentView;
        private HintPopupListener listener;

        public HintPopupBuilder(Context context) {
            this.context = context;
        }

        public HintPopupBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public HintPopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public HintPopupBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public HintPopupBuilder setCloseIcon(Drawable closeIcon) {
            this.closeIcon = closeIcon;
            return this;
        }

        public HintPopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public HintPopupBuilder setListener(HintPopupListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and view tree from the builder's current settings.
         */
        public HintPopup build() {
            return new HintPopup(this);
        }
    }
}
