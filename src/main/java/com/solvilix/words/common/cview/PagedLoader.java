/*
 * Serves page-numbered fetches as a LoadingListener: refresh fetches page 1 and replaces the data,
 * loadMore fetches the next page and appends it, and reload is a refresh. Fetches subscribe on the
 * io scheduler, report on the main thread and hand their subscription to addSubscription.
 * Subclasses supply the fetch and the counting of loaded and total items, and that count decides
 * when paging ends.
 */
package com.solvilix.words.common.cview;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.ErrorToaster;

import rx.Subscription;

public abstract class PagedLoader<T extends Model> implements LoadingListener {

    /**
     * page is the next page to fetch: it is 1 after a refresh and advances after each successful
     * response.
     */
    private int page = 1;
    private int total = 0;
    private int loadedCount = 0;
    /**
     * Only loadMore checks this flag before fetching.
     */
    private boolean loading;

    @Override
    public void refresh(final LoadCallback callback) {
        page = 1;
        total = 0;
        loadedCount = 0;
        loading = true;
        callback.start();
        addSubscription(fetchPage(page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<T>() {
                    @Override
                    public void onSuccess(T data) {
                        // Counts come from this response; success runs before handleData and empty
                        // after it, so, e.g., total 15 with 15 loaded reports both success and
                        // empty.
                        page++;
                        total = countTotal(data);
                        loadedCount = countLoaded(data);
                        callback.success();
                        PagedLoader.this.handleData(data);

                        if (loadedCount >= total) {
                            callback.empty();
                            onReset();
                        }

                        loading = false;
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // When isDataError404 holds, the result is reported as empty and onReset
                        // runs, with no failure and no showErrorToast.
                        if (isDataError404(error)) {
                            callback.empty();
                            onReset();
                        } else {
                            callback.failure();
                            ErrorToaster.showErrorToast(error);
                        }
                        loading = false;
                    }
                }));
    }

    @Override
    public void loadMore(final LoadCallback callback) {
        if (!loading) {
            // With everything loaded, no request is made; this also holds before the first
            // refresh, when 0 >= 0.
            if (loadedCount >= total) {
                callback.empty();
                onReset();
            } else {
                loading = true;
                callback.start();
                addSubscription(fetchPage(page)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<T>() {
                            @Override
                            public void onSuccess(T data) {
                                page++;
                                // loadedCount accumulates while total stays as set by the refresh:
                                // pages of 20, 20 and 5 reach 45 of 45.
                                loadedCount += countLoaded(data);

                                callback.success();
                                appendData(data);
                                loading = false;
                            }

                            @Override
                            public void onFailure(RespException error) {
                                if (isDataError404(error)) {
                                    callback.empty();
                                    onReset();
                                } else {
                                    callback.failure();
                                    ErrorToaster.showErrorToast(error);
                                }
                                loading = false;
                            }
                        }));

            }
        }
    }

    @Override
    public void reload(final LoadCallback callback) {
        // Reload restarts at page 1 rather than retrying the failed page.
        refresh(callback);
    }

    /**
     * Hook called when paging ends, either on reaching the total or when isDataError404 holds; it
     * does nothing by default.
     */
    public void onReset() {

    }

    public abstract rx.Observable<T> fetchPage(int page);

    public abstract void handleData(T data);

    public abstract void addSubscription(Subscription subscription);

    public abstract void appendData(T data);

    public abstract int countLoaded(T data);

    public abstract int countTotal(T data);

}
