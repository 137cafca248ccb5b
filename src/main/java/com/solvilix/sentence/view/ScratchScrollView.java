/*
 * Acts as a ScrollView whose touch interception a caller can switch off through a callback. The
 * callback is asked on every interception check.
 */
package com.solvilix.sentence.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScratchScrollView extends ScrollView {

    public interface InterceptListener {
        boolean shouldIntercept();
    }

    private InterceptListener interceptListener;

    public ScratchScrollView(Context context) {
        super(context);
    }

    public ScratchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With no listener set, or when it answers false, ScrollView's own logic decides. The answer
     * is read on each call, so it can change partway through a gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // when the listener reports true, touches are left to the child views
        if (interceptListener == null || !interceptListener.shouldIntercept()) {
            return super.onInterceptTouchEvent(motionEvent);
        } else {
            return false;
        }
    }

    public void setListener(InterceptListener listener) {
        interceptListener = listener;
    }
}
