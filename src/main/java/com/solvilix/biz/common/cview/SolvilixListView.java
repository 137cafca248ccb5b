package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that reports how far its content scrolled since the last report. */
public class SolvilixListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollChangedListener listener;
    private int lastPosition = -1;
    private int lastTop;

    public SolvilixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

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
        // Within one item the change of its top is the distance; across items, its height.
        int dy = firstVisibleItem == lastPosition ? lastTop - top
                : (lastPosition < 0 ? 0 : (firstVisibleItem > lastPosition ? first.getHeight() : -first.getHeight()));
        lastPosition = firstVisibleItem;
        lastTop = top;
        if (listener != null && dy != 0) {
            listener.onScrolled(this, 0, dy);
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(View scrollView, int dx, int dy);
    }
}
