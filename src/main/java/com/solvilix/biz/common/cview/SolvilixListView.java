/*
 * Turns AbsListView scroll callbacks into a pixel delta for the first visible row and passes
 * nonzero deltas to the listener. lastItem and lastTop hold the first row's position and top edge
 * from the previous callback, and the constructor installs the only OnScrollListener it uses.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports how far its content moved on each scroll: dy is positive when the
 * content moves up (the user scrolls down).
 */
public class SolvilixListView extends ListView {

    public interface OnScrollChangedListener {
        void onScrollChanged(View view, int l, int dy);
    }

    private OnScrollChangedListener listener;
    /**
     * -1 marks that no callback has run yet, so the first callback only records its position and
     * reports nothing.
     */
    private int lastItem = -1;
    private int lastTop;

    public SolvilixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed in the constructor; a later setOnScrollListener on this list replaces it and
        // stops the delta reports.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = getChildAt(0);
                if (first == null) {
                    return;
                }
                int top = first.getTop();
                int dy = 0;
                if (firstVisibleItem == lastItem) {
                    // Same first row: the change in its top edge is the delta, for example a top
                    // moving from 0 to -30 gives dy 30, content moving up.
                    dy = lastTop - top;
                } else if (lastItem >= 0) {
                    // When the first row changed, the delta is estimated as one height of the new
                    // first row, positive when the index grew.
                    dy = (firstVisibleItem > lastItem ? 1 : -1) * first.getHeight();
                }
                lastItem = firstVisibleItem;
                lastTop = top;
                if (dy != 0 && listener != null) {
                    // The middle argument is always 0; only dy carries the movement.
                    listener.onScrollChanged(SolvilixListView.this, 0, dy);
                }
            }
        });
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }
}
