/*
 * Stacks a spinner and a success text at the centre of a frame and switches between them.
 * startProcessing shows the spinner; showSuccess shows the text and then calls the listener at
 * once.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a spinner while a coin purchase is processed, then "购买成功"; the listener hears when the
 * success state has been shown.
 */
public class PurchaseSuccessView extends FrameLayout {

    public interface SuccessAnimationListener {
        void onAnimationEnd();
    }

    private ProgressBar progressBar;
    private TextView successText;
    private SuccessAnimationListener listener;

    /**
     * With only the two-argument constructor, the view can be inflated from XML. The spinner
     * starts visible and the text hidden.
     */
    public PurchaseSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        successText = new TextView(context);
        successText.setText("购买成功");
        successText.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(successText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSuccessAnimationListener(SuccessAnimationListener listener) {
        this.listener = listener;
    }

    public void startProcessing() {
        progressBar.setVisibility(VISIBLE);
        successText.setVisibility(GONE);
    }

    public void showSuccess() {
        progressBar.setVisibility(GONE);
        successText.setVisibility(VISIBLE);
        // No animation runs: onAnimationEnd fires right after the visibility switch, and only if a
        // listener was set.
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
