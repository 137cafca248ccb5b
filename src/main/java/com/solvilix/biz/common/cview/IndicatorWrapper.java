/*
 * Gives the screens several names for the loading, content and failure states of
 * DIndicatorWrapper, each delegating down to a few base calls. Every show name ends in
 * showLoading, which sets view state 0, and every hide name ends in showContent. The two
 * setOnHandleFailureListener overloads wrap a FailureHandler or a FailureListener into the base
 * class's RetryListener.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;

/** Loading / failure / content switch under the calls the screens use; the states are DIndicatorWrapper's. */
public class IndicatorWrapper extends DIndicatorWrapper {

    public interface FailureListener {
        void onHandleFailure();
    }

    public IndicatorWrapper(Context context) {
        super(context);
    }

    public IndicatorWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value 0 is passed to DIndicatorWrapper unchanged; every loading alias in this class
     * reaches it through this method.
     */
    public void showLoading() {
        setViewState(0);
    }

    public void hideLoading() {
        showContent();
    }

    /**
     * show calls showIndicator, which calls showLoading, so all three set the same state.
     */
    public void show() {
        showIndicator();
    }

    public void hide() {
        hideIndicator();
    }

    public void showIndicator() {
        showLoading();
    }

    public void hideIndicator() {
        showContent();
    }

    public void showFailureIndicator() {
        showFailure();
    }

    public void setOnHandleFailureListener(final com.solvilix.ui.cview.indicator.FailureHandler handler) {
        // The handler is only read when the base class calls onRetry, so a null handler fails at
        // retry time rather than here.
        setOnHandleFailureListener(new RetryListener() {
            @Override
            public void onRetry() {
                handler.onRetry();
            }
        });
    }

    public void setOnHandleFailureListener(final FailureListener listener) {
        // Wraps the listener so that a retry from the base class calls onHandleFailure.
        setOnHandleFailureListener(new RetryListener() {
            @Override
            public void onRetry() {
                listener.onHandleFailure();
            }
        });
    }
}
