/*
 * Overlay comment bar inflated into the activity's content view and driven by a global layout
 * listener that infers the soft keyboard's visibility. CommentWidgetBuilder gathers colours,
 * icons, hint, dim alpha, an extra view and a listener; create attaches the bar and starts
 * keyboard tracking at once. show or showReply open the keyboard and lift the anchor view by the
 * bar's height. A keyboard that closes while the bar is showing dismisses it. The send button
 * hands trimmed text to the listener and locks input until resetInput or restoreSendButton runs.
 */
package com.solvilix.biz.common.cview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvilix.ResourceIds;

import org.apache.commons.lang.StringUtils;

/**
 * Not a View itself; it owns a view tree added to the activity's content frame, plus the flags
 * that track showing, reply mode and send state.
 */
public class CommentWidget {
    /**
     * onSend and onReply receive the widget so the caller can later call resetInput or
     * restoreSendButton on it.
     */
    public interface OnCommentListener {
        void onSend(CommentWidget widget, String msg);

        void onReply(CommentWidget widget, String msg);

        void onKeyboardVisibilityChanged(boolean show);
    }

    /**
     * Root of the inflated layout; it is the child added to the content frame, and show and
     * dismiss toggle its visibility.
     */
    private View rootView;
    private LinearLayout containerLayout;
    private LinearLayout extraLayout;
    private EditText editText;
    private ImageView sendButton;

    private Activity activity;
    private String hint;

    private int textColor = -1;
    private int hintTextColor = -1;
    private Drawable enabledSendIcon;
    private Drawable disabledSendIcon;

    /**
     * Last keyboard state seen by the layout listener, so the shown and hidden callbacks fire once
     * per transition instead of on every layout pass.
     */
    private boolean keyboardShown;

    private View backgroundView;
    private View extraContentView;
    /**
     * Alpha applied to the background view while the keyboard is up; the builder defaults it to
     * 0.75.
     */
    private float bgAlpha;
    private LinearLayout contentLayout;

    //loading
    private ProgressBar loadingView;

    /**
     * Picks onReply over onSend; set by showReply and cleared by dismiss.
     */
    private boolean isReply = false;
    /**
     * True between show and dismiss; keyboard hiding and background taps dismiss only while it is
     * set.
     */
    private boolean showing;
    /**
     * Only written here and by dismiss (0x100), showSending (0x101) and restoreSendButton (0x111);
     * getSendState exposes it.
     */
    private int sendState = 0x100;
    private OnCommentListener listener;
    /**
     * View whose bottom margin is set to the bar's height while the bar is shown.
     */
    private View anchorView;

    /**
     * attach must run before registerKeyboardListener, because the listener is added to
     * containerLayout, which attach assigns.
     */
    private CommentWidget(CommentWidgetBuilder builder, View anchorView) {
        activity = builder.activity;
        hint = builder.hint;
        hintTextColor = builder.hintColor;
        textColor = builder.textColor;
        enabledSendIcon = builder.enabledSendIcon;
        disabledSendIcon = builder.disabledSendIcon;
        extraContentView = builder.extraView;
        bgAlpha = builder.bgAlpha;
        listener = builder.listener;
        attach(anchorView);
        registerKeyboardListener();
    }

    /**
     * Inflates without attaching, so the root takes its layout params from the content frame,
     * wires every child, and only then adds it to the frame. If the content frame is missing, no
     * views are created.
     */
    private void attach(View anchor) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            rootView = LayoutInflater.from(activity).inflate(ResourceIds.Layout2.layout_comment_widget, content, false);
            // A null anchor leaves anchorView null, and adjustBottomMargin then does nothing.
            if (anchor != null) {
                anchorView = anchor;
            }
            containerLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.biz_comment_container);

            extraLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.biz_comment_container_etc);

            contentLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.biz_comment_content_container);

            editText = (EditText) rootView.findViewById(ResourceIds.Id.biz_comment_edit_text);

            // Colours are applied as given; the builder setters turn -1 into theme colours, while
            // a builder whose setter was never called passes 0.
            editText.setTextColor(textColor);

            editText.setHintTextColor(hintTextColor);

            sendButton = (ImageView) rootView.findViewById(ResourceIds.Id.biz_comment_iv_send);

            backgroundView = rootView.findViewById(ResourceIds.Id.biz_comment_view_bg);

            loadingView = (ProgressBar) rootView.findViewById(ResourceIds.Id.biz_comment_send_loading);

            // The layout's own hint stays unless a non-blank one was supplied.
            if (hint != null && StringUtils.isNotBlank(hint)) {
                editText.setHint(hint);
            }
            // The edit text is still empty right after inflation, so this sets the send button to
            // its blank state.
            String text = editText.getText().toString();
            updateSendButton(text);
            // Re-evaluates the send button after every edit, so the button's state follows whether
            // the text is blank.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateSendButton(editable.toString());
                }
            });
            // Added last so the bar sits above the activity's other content in the frame.
            content.addView(rootView);
        }
    }

    private void registerKeyboardListener() {
        // Runs on every layout pass of the window; keyboardShown makes sure each transition is
        // reported only once.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                containerLayout.getWindowVisibleDisplayFrame(r);
                // The root view's height stands in for the screen; the visible display frame
                // shrinks by the keyboard's height when it is open.
                int screenHeight = containerLayout.getRootView().getHeight();
                // Example: a 1920 px root with a 1100 px visible frame gives 820.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                // 820 is above 1920/3 = 640, so the keyboard counts as shown. A value exactly at
                // the threshold triggers neither branch.
                if (!keyboardShown && keyboardHeight > screenHeight / 3) {
                    keyboardShown = true;
                    onKeyboardShown();
                } else if (keyboardShown && keyboardHeight < screenHeight / 3) {
                    keyboardShown = false;
                    onKeyboardHidden();
                }
            }
        });
    }

    /**
     * Collapses the input to one line, removes the dim and the background tap handling, then
     * notifies the listener.
     */
    private void onKeyboardHidden() {
        extraLayout.setVisibility(View.GONE);
        editText.setMaxLines(1);
        backgroundView.setAlpha(0.0f);
        setBackgroundClickable(false);
        if (listener != null) {
            listener.onKeyboardVisibilityChanged(false);
        }
        // Closing the keyboard while the bar is showing also closes the bar.
        if (showing) {
            dismiss();
        }
    }

    /**
     * Shows the extra view only while the keyboard is up, expands the input to three lines and
     * dims the background.
     */
    private void onKeyboardShown() {
        if (extraContentView != null) {
            extraLayout.setVisibility(View.VISIBLE);
            // Clearing first lets the same extra view be re-added on each transition; addView
            // rejects a child that still has a parent.
            extraLayout.removeAllViews();
            extraLayout.addView(extraContentView);
        } else {
            extraLayout.setVisibility(View.GONE);
        }
        // The background view's alpha is reset to 0 when the keyboard hides.
        backgroundView.setAlpha(bgAlpha);
        editText.setMaxLines(3);
        setBackgroundClickable(true);
        if (listener != null) {
            listener.onKeyboardVisibilityChanged(true);
        }
    }

    /**
     * When enabled, a tap on the dimmed background hides the keyboard and dismisses the bar.
     */
    private void setBackgroundClickable(boolean visible) {
        if (visible) {
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(view);
                    if (showing) {
                        // The dismiss is posted 100 ms later, after the keyboard hide request has
                        // been issued.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 100L);
                    }
                }
            });
        } else {
            // The disabling path only calls setClickable(false) and does not remove the click
            // listener.
            backgroundView.setClickable(false);
        }
    }

    /**
     * Does nothing unless both icons were supplied, leaving the layout's button as it is.
     */
    private void updateSendButton(String text) {
        if (disabledSendIcon != null && enabledSendIcon != null) {
            // Blank text, including whitespace only, shows the disabled icon and removes the click
            // handler.
            if (StringUtils.isBlank(text)) {
                sendButton.setImageDrawable(disabledSendIcon);
                sendButton.setClickable(false);
                sendButton.setOnClickListener(null);
            } else {
                sendButton.setImageDrawable(enabledSendIcon);
                sendButton.setClickable(true);
                // A new handler is set on each non-blank edit. It does nothing without a listener;
                // otherwise it locks input via showSending before calling back.
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The listener receives trimmed text; the field keeps the untrimmed
                            // text until resetInput clears it.
                            showSending();
                            if (isReply) {
                                listener.onReply(CommentWidget.this, editText.getText().toString().trim());
                            } else {
                                listener.onSend(CommentWidget.this, editText.getText().toString().trim());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the text, which disables the send button through the text watcher, unlocks input, and
     * hides the keyboard. A hidden keyboard then dismisses a showing bar through onKeyboardHidden.
     */
    public void resetInput() {
        editText.setText("");
        loadingView.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        hideKeyboard(rootView);
        // Keeps the anchor lifted by the bar's height.
        adjustBottomMargin(true);
    }

    /**
     * The spinner replaces the send button and the field stops accepting input until resetInput or
     * restoreSendButton.
     */
    private void showSending() {
        sendState = 0x101;
        loadingView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
    }

    /**
     * Unlocks input but keeps the typed text, so the user can retry.
     */
    public void restoreSendButton() {
        sendState = 0x111;
        loadingView.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * Makes the bar visible, focuses the field and asks for the keyboard; keyboard-driven changes
     * follow when the layout listener sees it open.
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
        // The anchor margin is applied on a posted runnable, after contentLayout has been
        // measured.
        adjustBottomMargin(true);
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager manager = InputMethodManager.class.cast(activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // SHOW_IMPLICIT is a request only; if the keyboard never opens, the shown and hidden
        // callbacks do not run.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        showing = true;
    }

    /**
     * The name is set after show, with the cursor placed at its end, so the reply continues after
     * it.
     */
    public void showReply(String name) {
        show();
        // Setting the text runs the watcher, so a non-blank name enables the send button.
        editText.setText(name);
        editText.setSelection(name.length());
        isReply = true;
    }

    /**
     * Hides the bar, drops the anchor margin, and resets the send state and reply mode; it does
     * not hide the keyboard itself.
     */
    public void dismiss() {
        sendState = 0x100;
        rootView.setVisibility(View.GONE);
        // Passing false posts a runnable that sets the anchor's bottom margin back to 0.
        adjustBottomMargin(false);
        isReply = false;
        showing = false;
    }

    /**
     * Returns 0x100 after construction or dismiss, 0x101 while sending and 0x111 after
     * restoreSendButton.
     */
    public int getSendState() {
        return sendState;
    }

    /**
     * Works only while the anchor has a parent; its layout params are cast to MarginLayoutParams.
     */
    private void adjustBottomMargin(final boolean show) {
        if (anchorView != null && anchorView.getParent() != null) {
            // The params object is changed inside the runnable and re-set, so the anchor is laid
            // out again with the new margin.
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
            if (show) {
                // Posted to contentLayout so getMeasuredHeight is read after the bar has been
                // measured. Example: a 140 px bar gives a 140 px bottom margin.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutParams.bottomMargin = contentLayout.getMeasuredHeight();
                        anchorView.setLayoutParams(layoutParams);
                    }
                });
            } else {
                // Also posted, so a show and dismiss called in a row apply their margins in the
                // order they were called.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutParams.bottomMargin = 0;
                        anchorView.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * Uses the given view's window token; any attached view in the activity's window works.
     */
    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Collects the options; create builds the widget and attaches it to the activity at once.
     */
    public static class CommentWidgetBuilder {
        private String hint;
        private Drawable enabledSendIcon;
        private Drawable disabledSendIcon;
        private int hintColor;
        private int textColor;
        private Activity activity;
        /**
         * Default background dim used while the keyboard is up.
         */
        private float bgAlpha = 0.75f;
        private View extraView;
        private OnCommentListener listener;

        public CommentWidgetBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommentWidgetBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public CommentWidgetBuilder setEnabledSendIcon(Drawable enabledSendIcon) {
            this.enabledSendIcon = enabledSendIcon;
            return this;
        }

        public CommentWidgetBuilder setDisabledSendIcon(Drawable disabledSendIcon) {
            this.disabledSendIcon = disabledSendIcon;
            return this;
        }

        public CommentWidgetBuilder setExtraView(View view) {
            this.extraView = view;
            return this;
        }

        /**
         * -1 selects a colour resource; call this after the constructor, which needs the activity
         * for the lookup.
         */
        public CommentWidgetBuilder setHintColor(int hintColor) {
            if (hintColor == -1) {
                this.hintColor = ContextCompat.getColor(activity, ResourceIds.Color2.color_base_text5);
            } else {
                this.hintColor = hintColor;
            }
            return this;
        }

        /**
         * As with the hint colour, -1 resolves a colour resource and any other value is used as
         * given.
         */
        public CommentWidgetBuilder setTextColor(int textColor) {
            if (textColor == -1) {
                this.textColor = ContextCompat.getColor(activity, ResourceIds.Color2.color_base_text1);
            } else {
                this.textColor = textColor;
            }
            return this;
        }

        public CommentWidgetBuilder setBgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        public CommentWidgetBuilder setListener(OnCommentListener l) {
            this.listener = l;
            return this;
        }

        /**
         * Each call inflates and adds a new bar and registers a new layout listener.
         */
        public CommentWidget create(View anchorView) {
            return new CommentWidget(this, anchorView);
        }
    }
}
