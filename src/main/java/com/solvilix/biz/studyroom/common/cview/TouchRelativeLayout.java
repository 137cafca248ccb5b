package com.solvilix.biz.studyroom.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its callback of each touch that starts inside it, before its
 * children handle the touch.
 */
public class TouchRelativeLayout extends RelativeLayout {

    public interface TouchDownCallback {
        void onTouchDown();
    }

    private TouchDownCallback touchDownCallback;

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchDownCallback(TouchDownCallback callback) {
        this.touchDownCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchDownCallback != null) {
            touchDownCallback.onTouchDown();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
