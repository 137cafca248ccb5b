/*
 * Detects a leftward fling on a row and reports that row's position to the registered listener,
 * which decides what to do with it. onTouchEvent feeds every touch to the GestureDetector first
 * and falls back to normal list handling when no fling is claimed.
 */
package com.solvilix.biz.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/** A list whose rows are removed by a swipe to the left; the listener is told the row's position. */
public class ListViewCompat extends ListView {

    public interface SlideViewRemoveListener {
        void onSlideViewRemove(int position);
    }

    private SlideViewRemoveListener removeListener;

    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null, and INVALID_POSITION then rejects the fling.
            int position = e1 == null ? INVALID_POSITION : pointToPosition((int) e1.getX(), (int) e1.getY());
            // A fling counts only when it starts on a non-footer row, moves left by more than a
            // third of the width (integer division), and is faster horizontally than vertically.
            // On a 900-pixel list, a fling starting at x 800 must end below x 500.
            if (removeListener != null && position != INVALID_POSITION && position < getCount() - getFooterViewsCount()
                    && e1.getX() - e2.getX() > getWidth() / 3 && Math.abs(velocityX) > Math.abs(velocityY)) {
                removeListener.onSlideViewRemove(position);
                return true;
            }
            return false;
        }
    });

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideViewRemoveListener(SlideViewRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the detector claims a fling, the list's own handling does not see the event that
        // completes it.
        return detector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
