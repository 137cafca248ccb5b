/*
 * FrameLayout holding a single ProgressBar that it creates in code. showLoading and hideLoading
 * switch the bar's visibility, and reset simply hides it.
 */
package com.solvilix.tools.media.widget.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The curtain's loading indicator: a centred progress bar shown while loading.
 */
public class IndicatorWrapper extends FrameLayout {

    private final ProgressBar progressBar;
    private FailureListener failureListener;

    public IndicatorWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new ProgressBar is visible by default, so the indicator shows as loading from
        // construction until hideLoading or reset is called.
        progressBar = new ProgressBar(context);
        // WRAP_CONTENT together with Gravity.CENTER keeps the bar at its natural size in the
        // middle of whatever size the wrapper is given.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    public void reset() {
        hideLoading();
    }

    public void setOnHandleFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    public interface FailureListener {
        void onFailure();
    }
}
