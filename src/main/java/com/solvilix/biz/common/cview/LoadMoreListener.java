package com.solvilix.biz.common.cview;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list is scrolled near its end, once at a time, until markNoMore.
 */
public abstract class LoadMoreListener implements AbsListView.OnScrollListener {

    /** The screens load their first page themselves, so the listener waits for its finishLoading. */
    private boolean loading = true;
    private boolean noMore = false;

    protected abstract void onLoadMore();

    protected abstract void onLoadFinished();

    protected abstract void onNoMore();

    public void finishLoading() {
        loading = false;
        onLoadFinished();
    }

    public void markNoMore() {
        noMore = true;
        loading = false;
        onNoMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && !noMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            loading = true;
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
