/*
 * Builds a vertical bar holding a row with a weighted text field and a send button, plus an
 * optional extra view, and adds the bar to the container if that is a ViewGroup. All settings come
 * from the Builder, whose build(container) is the only way to create one. A send tap disables the
 * button and hands the text to the OnSendListener, which must later call onSendSuccess or
 * onSendFailure to enable it again. The send icon follows the field: the enabled icon while it has
 * text, the disabled one while it is empty.
 */
package com.solvilix.words.learning.scene.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A comment bar laid at the bottom of a container: a text field, a send button whose icon shows
 * whether there is text to send, and an extra view under them.
 */
public class CommentInputDialog {

    private Activity activity;
    private LinearLayout bar;
    private EditText input;
    private ImageButton send;
    private Drawable sendEnabledIcon;
    private Drawable sendDisabledIcon;
    /**
     * Set once from the builder, with no setter; a bar built without a listener does nothing on a
     * send tap.
     */
    private OnSendListener listener;

    private CommentInputDialog(Builder builder, View container) {
        activity = builder.activity;
        listener = builder.listener;
        sendEnabledIcon = builder.sendEnabledIcon;
        sendDisabledIcon = builder.sendDisabledIcon;
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(activity);
        input = new EditText(activity);
        input.setHint("写评论");
        send = new ImageButton(activity);
        send.setContentDescription("发送");
        // Width 0 with weight 1 lets the field take all the row width that the send button leaves.
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(send);
        bar.addView(row);
        if (builder.extraView != null) {
            bar.addView(builder.extraView);
        }
        // If the container is not a ViewGroup, or is null, the bar is built but not attached
        // anywhere.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(bar);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setContent and the clear in onSendSuccess, so
                // the icon always matches the field.
                updateSendIcon();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The button is disabled before the listener runs, so a second tap cannot send
                    // the same text twice; it stays disabled until onSendSuccess or onSendFailure.
                    // Empty text is still passed on, since only the icon reflects emptiness.
                    send.setEnabled(false);
                    listener.onSend(CommentInputDialog.this, input.getText().toString());
                }
            }
        });
        // Sets the icon for the empty field at the start; otherwise no icon would show until the
        // first edit.
        updateSendIcon();
    }

    private void updateSendIcon() {
        // length() counts characters, so a field holding only spaces counts as text and gets the
        // enabled icon.
        boolean hasText = input.length() > 0;
        send.setImageDrawable(hasText ? sendEnabledIcon : sendDisabledIcon);
    }

    public void setContent(String content) {
        input.setText(content);
    }

    public void show() {
        bar.setVisibility(View.VISIBLE);
    }

    public void showWithKeyboard() {
        show();
        // Focus comes first because the input method attaches to the focused view; SHOW_IMPLICIT
        // is a request that the system may ignore.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide() {
        bar.setVisibility(View.GONE);
    }

    public void onSendSuccess() {
        // Clearing the text also switches the icon back to disabled, through the text watcher.
        input.setText("");
        send.setEnabled(true);
    }

    public void onSendFailure() {
        send.setEnabled(true);
    }

    public void setBottomOffset(float offset) {
        // Only the bottom padding changes; the float is truncated toward zero, so 12.9 becomes 12
        // pixels.
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop(), bar.getPaddingRight(), (int) offset);
    }

    public interface OnSendListener {
        void onSend(CommentInputDialog dialog, String content);
    }

    public static class Builder {
        private Activity activity;
        private View extraView;
        private Drawable sendEnabledIcon;
        private Drawable sendDisabledIcon;
        private OnSendListener listener;
        private float dimAmount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setExtraView(View extraView) {
            this.extraView = extraView;
            return this;
        }

        public Builder setSendDisabledIcon(Drawable icon) {
            this.sendDisabledIcon = icon;
            return this;
        }

        public Builder setSendEnabledIcon(Drawable icon) {
            this.sendEnabledIcon = icon;
            return this;
        }

        public Builder setOnSendListener(OnSendListener listener) {
            this.listener = listener;
            return this;
        }

        public CommentInputDialog build(View container) {
            // The bar reads the builder's fields once here, so later changes to the builder do not
            // affect it.
            return new CommentInputDialog(this, container);
        }
    }
}
