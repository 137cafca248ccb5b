/*
 * A swipe-to-refresh layout that sends both pull gestures and explicit loadNextPage calls to a
 * PagedRefreshLoader, passing itself so the loader can drive the spinner. The refreshing flag
 * mirrors the last setRefreshing value and blocks a second load while one is in flight.
 */
package com.solvilix.biz.live.cview.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullToRefreshLayout extends SwipeRefreshLayout{

    private PagedRefreshLoader listener;
    /**
     * Changed only through the setRefreshing override. The loader sets it true before a request
     * and false when the request completes.
     */
    private boolean refreshing;

    public PullToRefreshLayout(Context context) {
        super(context);
        initRefreshListener();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshListener();
    }

    public void loadNextPage() {
        if (!refreshing && listener != null) {
            listener.loadPage(this);
        }
    }

    public void setListener(PagedRefreshLoader listener) {
        this.listener = listener;
    }

    public void initRefreshListener() {
        setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Skips a pull while a load already holds the spinner on, as loadNextPage does.
                if (!refreshing) {
                    if (listener != null) {
                        listener.loadPage(PullToRefreshLayout.this);
                    }
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The flag is recorded before delegating; loadNextPage and onRefresh read it to skip
        // duplicate requests.
        this.refreshing = refreshing;
        super.setRefreshing(refreshing);
    }

}
