/*
 * Drives paged loading for a PullToRefreshLayout. Each loadPage call requests the current page
 * through requestPage, with the spinner on while it runs. On success it advances the page, stores
 * the total from getTotal, adds getCount to the running count and passes the data to onDataLoaded.
 * Further calls stop once the loaded count reaches the total, but the very first call always goes
 * out.
 */
package com.solvilix.biz.live.cview.refresh;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.ErrorToaster;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class PagedRefreshLoader<T> {

    private boolean firstLoad = true;
    private int page = 1;
    private int pageTotal = 0;
    private int loadedCount = 0;

    public void loadPage(final PullToRefreshLayout view) {
        // pageTotal starts at 0, so without the firstLoad check nothing would ever load. Later,
        // with a total of 45 and 45 loaded, a call only turns the spinner off.
        if (loadedCount >= pageTotal && !firstLoad) {
            view.setRefreshing(false);
        } else {
            view.setRefreshing(true);
            Observable<T> observable = requestPage(page);
            addSubscription(observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<T>() {

                        @Override
                        public void onSuccess(T t) {
                            page ++;
                            pageTotal = getTotal(t);
                            loadedCount += getCount(t);
                            view.setRefreshing(false);
                            onDataLoaded(t);
                            firstLoad = false;
                        }

                        @Override
                        public void onFailure(RespException error) {
                            view.setRefreshing(false);
                            // A 404-style data error is treated as no data and gets no toast. If
                            // it happens on the first request, pageTotal and loadedCount are both
                            // still 0, so every later call stops at the guard above.
                            if (isDataError404(error)) {
                                firstLoad = false;
                            }else{
                                ErrorToaster.showErrorToast(error);
                            }
                        }
                    }));
        }
    }

    public abstract Observable<T> requestPage(int page);

    public abstract int getTotal(T t);

    public abstract int getCount(T t);

    public abstract void onDataLoaded(T t);

    /**
     * Receives the subscription for each request; the loader itself keeps no reference to it.
     */
    public abstract void addSubscription(Subscription subscription);

}
