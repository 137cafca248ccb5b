/*
 * Starts a refresh, a next-page load, or an end marker on a view.
 */
package com.solvilix.biz.common.cview.loading;

public interface LoadingPresenter {

    void refresh(RefreshLoadingView loadingView);
    void loadMore(ListLoadingView loadingView);
    void showNoMore(LoadMoreLoadingView loadingView);
}
