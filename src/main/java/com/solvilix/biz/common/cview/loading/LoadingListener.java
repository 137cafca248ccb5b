package com.solvilix.biz.common.cview.loading;

/**
 * The older way to drive a LoadingRecyclerView: it asks for the first page on refresh and the next
 * one on scrolling to the end, handing each request the loader to report on.
 */
public interface LoadingListener {

    void onRefresh(RefreshLoader loader);

    void onLoadMore(LoadMoreLoader loader);

    void onFooter(LoadingFooter footer);
}
