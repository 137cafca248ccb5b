/*
 * A ScrollView that turns a drag continuing past its top or bottom edge into swipe progress for a
 * TransitionListener. dispatchTouchEvent records the start and offset of every touch before the
 * ScrollView sees it, and the other overrides use that offset to decide whether the content sits
 * at an edge. A drag is armed only when a new touch begins while atEdge is already set, so
 * reaching an edge in one gesture enables the swipe on the next.
 */
package com.solvilix.words.phrase.learning.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class SlidingTransitionView extends ScrollView {

    private boolean dragging;
    private boolean atEdge;
    private float touchStartY;
    private float deltaY;

    private TransitionListener listener;

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    public SlidingTransitionView(Context context) {
        super(context);
    }

    public SlidingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The top edge counts only while the finger moves down, and the bottom edge only while it
        // moves up; any other position clears atEdge and disarms the drag.
        if (getScrollY() <= 0 && deltaY > 0) {
            atEdge = true; // top edge
        } else if (getChildAt(0).getMeasuredHeight()
                + getPaddingTop()
                + getPaddingBottom()
                - getScrollY() - getMeasuredHeight() <= 0 && deltaY < 0) {
            atEdge = true; // bottom edge
        } else {
            atEdge = false;
            dragging = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getY();

            if (atEdge) {
                dragging = true;
            }
        }

        // deltaY is measured from the last ACTION_DOWN, so it is 0 on the down event itself.
        deltaY = ev.getY() - touchStartY;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movements within the system touch slop are left to the ScrollView.
                if (Math.abs(deltaY) < touchSlop) {
                    return super.onTouchEvent(ev);
                }

                if (getScrollY() <= 0 && deltaY > 0) {
                    atEdge = true; // top edge
                } else if (getChildAt(0).getMeasuredHeight()
                        + getPaddingTop()
                        + getPaddingBottom()
                        - getScrollY() - getMeasuredHeight() <= 0 && deltaY < 0) {
                    atEdge = true; // bottom edge
                } else {
                    atEdge = false;
                    dragging = false;
                }

                if (dragging) {
                    // Progress is the drag distance as a share of the view height, capped at 1: a
                    // 250 px drag in a 1000 px view gives 0.25, and a 1500 px drag gives 1. The
                    // first argument is true when the finger moved down, and the event is
                    // consumed, so the content does not scroll during the drag.
                    float progress = Math.abs(deltaY) / getMeasuredHeight();
                    progress = progress > 1 ? 1 : progress;

                    if (listener != null) {
                        listener.onSwipeProgress(deltaY > 0, progress);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release is reported only for an armed drag, and both flags are then reset, so
                // the next swipe needs the content at an edge again.
                if (dragging) {
                    if (listener != null) {
                        listener.onSwipeReleased(deltaY > 0);
                    }
                    atEdge = false;
                    dragging = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface TransitionListener {
        void onSwipeProgress(boolean toLeft, float progress);
        void onSwipeReleased(boolean toLeft);
    }
}
