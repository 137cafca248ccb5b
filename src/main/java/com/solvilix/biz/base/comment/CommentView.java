/*
 * Implements a comment and reply input bar that is inflated over the activity's content view and
 * reacts to the soft keyboard. A global layout listener compares the visible window frame with the
 * root height to detect the keyboard. While the keyboard is up, the bar shows the extra view,
 * allows three lines and dims a background that closes the keyboard when tapped. Pressing send
 * locks the input and calls the listener, which must then call reset or onSendFailed to unlock it.
 * While the bar is shown, an optional anchor view gets a bottom margin equal to the bar's height
 * so the bar does not cover it.
 */
package com.solvilix.biz.base.comment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvilix.biz.base.AppResources;

import org.apache.commons.lang.StringUtils;

/**
 * 发表评论 & 回复
 */
public class CommentView {

    private View bgView;
    private int textColor = -1;
    private int hintColor = -1;
    private EditText editText;
    private ProgressBar sendLoading;
    private ImageView sendButton;
    private CommentListener listener;
    /**
     * Chooses between onReply and onSend when the send button is pressed; hide() clears it.
     */
    private boolean replyMode = false;
    private Drawable sendDrawable, sendDisabledDrawable;
    private String hint;

    private View rootView;
    private FrameLayout container;
    private Activity activity;
    private LinearLayout containerEtc, contentContainer;
    private View extraView;

    // 256: idle, 257: sending, 273: shown or send failed
    private int state = 256;

    /**
     * Last keyboard state seen by the layout listener, so the show and hide reactions fire once
     * per change rather than on every layout pass.
     */
    private boolean keyboardShown;
    /**
     * When true, a keyboard close or a background tap also hides the whole bar; hide() clears it.
     */
    private boolean hideOnBgClick;
    /**
     * Background dim level applied while the keyboard is up; 0.75 unless the builder sets another
     * value.
     */
    private float alpha;

    /**
     * Optional view whose bottom margin is kept in step with the bar; stays null when build gets
     * null.
     */
    private View anchorView;

    /**
     * Views must be inflated before the keyboard listener is registered, because the listener is
     * attached to the container found during inflation.
     */
    private CommentView(CommentViewBuilder builer, View anchorView) {
        this.activity = builer.activity;
        this.hint = builer.hint;
        this.hintColor = builer.hintColor;
        this.textColor = builer.textColor;
        this.sendDrawable = builer.sendDrawable;
        this.sendDisabledDrawable = builer.sendDisabledDrawable;
        this.extraView = builer.extraView;
        this.alpha = builer.alpha;
        this.listener = builer.listener;

        initViews(anchorView);
        registerKeyboardListener();
    }

    public static class CommentViewBuilder {
        private float alpha = 0.75f;
        private Activity activity;
        private String hint;
        private Drawable sendDrawable, sendDisabledDrawable;
        private int textColor;
        private int hintColor;
        private CommentListener listener;
        private View extraView;

        public CommentViewBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommentViewBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public CommentViewBuilder setSendDrawable(Drawable sendDrawable) {
            this.sendDrawable = sendDrawable;
            return this;
        }

        public CommentViewBuilder setSendDisabledDrawable(Drawable sendDisabledDrawable) {
            this.sendDisabledDrawable = sendDisabledDrawable;
            return this;
        }

        public CommentViewBuilder setHintColor(int hintColor) {
            // -1 asks for the base hint color from resources; any other value is taken as a ready
            // color int.
            if (hintColor == -1) {
                this.hintColor = ContextCompat.getColor(activity, AppResources.ColorResources.color_base_text5);
            } else {
                this.hintColor = hintColor;
            }
            return this;
        }

        /**
         * 外部如果想修改颜色，主要需要用 ContextCompat.getColor(activity, color) 来获取颜色值
         * 直接用 getColor 会导致某些设备崩溃
         */
        public CommentViewBuilder setTextColor(int textColor) {
            // Same -1 convention as setHintColor, falling back to the base text color.
            if (textColor == -1) {
                this.textColor = ContextCompat.getColor(activity, AppResources.ColorResources.color_base_text1);
            } else {
                this.textColor = textColor;
            }
            return this;
        }

        public CommentViewBuilder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public CommentViewBuilder setListener(CommentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Inflates and attaches the bar at once; the anchor may be null when no view needs its
         * margin adjusted.
         */
        public CommentView build(View anchorView) {
            return new CommentView(this, anchorView);
        }
    }

    public interface CommentListener {
        void onVisibilityChanged(boolean visible);

        void onSend(CommentView view, String content);

        void onReply(CommentView view, String content);
    }

    private void initViews(View anchorView) {
        // The bar is added to the activity's content frame so it overlays the existing layout;
        // without that frame the method returns and nothing is inflated.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (parent == null)
            return;

        // Inflated with attachToRoot false so layout params come from the parent, then attached
        // explicitly at the end once all views are wired.
        rootView = LayoutInflater.from(activity).inflate(AppResources.LayoutResources.biz_tp_base_component_comment, parent, false);
        if (anchorView != null) {
            this.anchorView = anchorView;
        }

        container = (FrameLayout) rootView.findViewById(AppResources.IdRes2.biz_comment_container);
        containerEtc = (LinearLayout) rootView.findViewById(AppResources.IdRes2.biz_comment_container_etc);
        contentContainer = (LinearLayout) rootView.findViewById(AppResources.IdRes2.biz_comment_content_container);
        editText = (EditText) rootView.findViewById(AppResources.IdRes2.biz_comment_edit_text);
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        sendButton = (ImageView) rootView.findViewById(AppResources.IdRes2.biz_comment_iv_send);
        bgView = rootView.findViewById(AppResources.IdRes2.biz_comment_view_bg);
        sendLoading = (ProgressBar) rootView.findViewById(AppResources.IdRes2.biz_comment_send_loading);

        if (hint != null && StringUtils.isNotBlank(hint)) {
            editText.setHint(hint);
        }

        // Set the button state for the initial text, then keep it in step with every edit.
        updateSendButton(editText.getText().toString());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton(s.toString());
            }
        });

        parent.addView(rootView);
    }

    private void registerKeyboardListener() {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard height is estimated as root height minus visible frame height: root
                // 1920 with a 1100 tall frame gives 820, above one third (640), so the keyboard
                // counts as shown. It counts as hidden again only once the gap drops below one
                // third.
                Rect r = new Rect();
                container.getWindowVisibleDisplayFrame(r);
                int screenHeight = container.getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                if (!keyboardShown && keypadHeight > screenHeight / 3) {
                    keyboardShown = true;
                    onKeyboardShown();
                } else if (keyboardShown && keypadHeight < screenHeight / 3) {
                    keyboardShown = false;
                    onKeyboardHidden();
                }
            }
        });
    }

    private void onKeyboardHidden() {
        // Collapse back to a single line with a clear, non-clickable background.
        containerEtc.setVisibility(View.GONE);
        editText.setMaxLines(1);
        bgView.setAlpha(0f);
        setBgClickable(false);

        if (listener != null) {
            listener.onVisibilityChanged(false);
        }

        // With hideOnBgClick set, closing the keyboard by any means also hides the bar.
        if (hideOnBgClick) {
            hide();
        }
    }

    private void onKeyboardShown() {
        // The extra view is removed and re-added each time, so it is never attached twice to this
        // container.
        if (extraView != null) {
            containerEtc.setVisibility(View.VISIBLE);
            containerEtc.removeAllViews();
            containerEtc.addView(extraView);
        } else {
            containerEtc.setVisibility(View.GONE);
        }

        bgView.setAlpha(alpha);
        editText.setMaxLines(3);
        setBgClickable(true);

        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    private void setBgClickable(boolean clickable) {
        if (clickable) {
            // A tap on the dimmed background closes the keyboard; with hideOnBgClick set the bar
            // is hidden 100 ms later, after the keyboard has started to close.
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                    if (hideOnBgClick) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        }, 100);
                    }
                }
            });
        } else {
            bgView.setClickable(false);
        }
    }

    private void updateSendButton(String text) {
        // Without both drawables the button is left as inflated and no click handler is attached
        // here.
        if (sendDisabledDrawable == null || sendDrawable == null) {
            return;
        }

        // Blank text (empty or whitespace only) disables sending; any other text enables it.
        if (StringUtils.isBlank(text)) {
            sendButton.setImageDrawable(sendDisabledDrawable);
            sendButton.setClickable(false);
            sendButton.setOnClickListener(null);
        } else {
            sendButton.setImageDrawable(sendDrawable);
            sendButton.setClickable(true);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Input is locked before the listener runs, so the listener sees a
                        // disabled field; the text is trimmed, so "  hi " is sent as "hi".
                        onSending();
                        if (replyMode) {
                            listener.onReply(CommentView.this, editText.getText().toString().trim());
                        } else {
                            listener.onSend(CommentView.this, editText.getText().toString().trim());
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears and unlocks the input after a successful send, closes the keyboard and re-applies the
     * anchor margin.
     */
    public void reset() {
        editText.setText("");
        sendLoading.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        hideKeyboard(rootView);
        updateAnchorMargin(true);
    }

    private void onSending() {
        state = 257;
        sendLoading.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
    }

    /**
     * Unlocks the input but keeps the typed text so the user can retry.
     */
    public void onSendFailed() {
        state = 273;
        sendLoading.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * Shows the bar with the keyboard closed; the anchor margin is applied in a posted task once
     * the bar has been measured.
     */
    public void show() {
        state = 273;
        rootView.setVisibility(View.VISIBLE);
        hideKeyboard(rootView);
        updateAnchorMargin(true);
    }

    public void setInputEnabled(boolean enabled) {
        editText.setFocusable(enabled);
        editText.setEnabled(enabled);
        editText.setFocusableInTouchMode(enabled);
    }

    public void setHint(String hint) {
        if (hint != null && editText != null) {
            editText.setHint(hint);
        }
    }

    /**
     * Unlike reset, this leaves the field's enabled state and the keyboard as they are.
     */
    public void clearInput() {
        editText.setText("");
        sendLoading.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears the reply and hide-on-tap flags, so the next show starts in send mode.
     */
    public void hide() {
        state = 256;
        rootView.setVisibility(View.GONE);
        updateAnchorMargin(false);

        replyMode = false;
        hideOnBgClick = false;
    }

    private void updateAnchorMargin(boolean show) {
        // Nothing to do without an anchor or once it has left its parent. The anchor's params are
        // cast to margin params, so its parent must use them.
        if (anchorView == null || anchorView.getParent() == null) {
            return;
        }

        final ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        if (show) {
            // Posted so the height is read after the content container has been measured; a 144 px
            // tall bar gives the anchor a 144 px bottom margin.
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    layoutParams.bottomMargin = contentContainer.getMeasuredHeight();
                    anchorView.setLayoutParams(layoutParams);
                }
            });
        } else {
            // Posted on the same view as the show task, so a hide after a show runs last and
            // leaves the margin at 0.
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    layoutParams.bottomMargin = 0;
                    anchorView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Uses the given view's window token; reset and show pass the root view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
