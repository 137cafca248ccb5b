/*
 * RecyclerView scroll listener that calls loadMore when scrolling stops within five items of the
 * end. onScrolled caches the LinearLayoutManager and last visible position that
 * onScrollStateChanged reads, so nothing is checked before the first onScrolled.
 */
package com.solvilix.biz.common.cview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private boolean loading = false;
    private LinearLayoutManager layoutManager;
    private int lastVisiblePosition;

    public void finishLoading() {
        loading = false;
        onFinishLoading();
    }

    /**
     * loadMore does not set loading; calling startLoading stops repeat calls on later idle states
     * until finishLoading.
     */
    public void startLoading() {
        loading = true;
        onStartLoading();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (layoutManager != null) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            if (!loading && visibleItemCount > 0) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: 30 items give a threshold of 25, so a last visible position of 25
                    // or more triggers.
                    if (lastVisiblePosition >= totalItemCount - 5) {
                        loadMore(recyclerView);
                    }
                }
            }
        }
    }

    public abstract void loadMore(final RecyclerView recyclerView);

    public abstract void onFinishLoading();

    public abstract void onStartLoading();
}
