/*
 * Loads a server list page by page and reports each state to a loading view. refresh() restarts
 * from page 1 and learns the total, then each loadMore() requests nextPage until loadedCount
 * reaches that total or the server answers with a data 404. Requests run on the io scheduler and
 * callbacks on the Android main thread; the subclass builds each request, counts its items and
 * receives the pages.
 */
package com.solvilix.biz.common.cview.loading;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.ErrorToaster;

import rx.Subscription;

public abstract class PagedLoadPresenter<T> implements LoadingPresenter {

    /**
     * Set while a refresh or loadMore request is in flight; loadMore does nothing while it is set.
     */
    private boolean loading;
    private int nextPage = 1;
    private int total = 0;
    private int loadedCount = 0;
    /**
     * Bumped by every refresh so loadMore callbacks started before it can tell they are stale and
     * drop their result.
     */
    private int generation = 0;

    @Override
    public void refresh(final RefreshLoadingView refreshView) {
        nextPage = 1;
        total = 0;
        loadedCount = 0;
        loading = true;
        generation++;

        refreshView.showLoading();
        addSubscription(this.<T>createRequest(nextPage)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<T>() {
                    @Override
                    public void onSuccess(T pager) {
                        nextPage++;
                        total = parseTotal(pager);
                        loadedCount = countItems(pager);
                        refreshView.showContent();
                        onRefreshSuccess(pager);
                        // With total 0, or a first page that already holds every item, the view
                        // shows content and then empty, and onAllLoaded is called.
                        if (loadedCount >= total) {
                            refreshView.showEmpty();
                            onAllLoaded();
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A data 404 is read as no data rather than as an error, so no toast is
                        // shown.
                        if (isDataError404(error)) {
                            refreshView.showEmpty();
                            onAllLoaded();
                        } else {
                            refreshView.showError();
                            ErrorToaster.showErrorToast(error);
                        }
                        loading = false;
                    }
                }));
    }

    @Override
    public void loadMore(final ListLoadingView loadingView) {
        if (loading) {
            return;
        }

        // Also true before the first refresh, when both counters are 0. Example: total 45 with
        // pages of 20 gives 20, then 40, then 45 loaded, and the fourth call ends here without a
        // request.
        if (loadedCount >= total) {
            loadingView.showEmpty();
            onAllLoaded();
            return;
        }

        loading = true;
        final int requestGeneration = generation;
        loadingView.showLoading();
        addSubscription(this.<T>createRequest(nextPage)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<T>() {
                    @Override
                    public void onSuccess(T pager) {
                        // A refresh has started since this request, so its page is dropped and
                        // loading is left as the refresh set it.
                        if (requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        // nextPage only moves on success, so after a failure the next loadMore
                        // asks for the same page again.
                        nextPage++;
                        loadedCount += countItems(pager);
                        loadingView.showContent();
                        onMoreSuccess(pager);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        if (isDataError404(error)) {
                            loadingView.showEmpty();
                            onAllLoaded();
                        } else {
                            loadingView.showError();
                            ErrorToaster.showErrorToast(error);
                        }
                    }
                }));
    }

    @Override
    public void showNoMore(LoadMoreLoadingView view) {
        view.showEnd();
    }

    /**
     * Receives every request's Subscription; the subclass keeps it.
     */
    public abstract void addSubscription(Subscription subscription);

    public abstract int countItems(T pager);

    public abstract void onRefreshSuccess(T pager);

    public abstract void onMoreSuccess(T pager);

    public abstract int parseTotal(T pager);

    public abstract rx.Observable<T> createRequest(int page);

    // reached all data from server, stop loading
    public void onAllLoaded() {
    }

    public int getTotal() {
        return total;
    }
}
