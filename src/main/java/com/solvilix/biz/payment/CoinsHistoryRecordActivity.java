/*
 * Lists the user's coin transactions page by page. page starts at 1, and records holds every row
 * loaded so far. Each successful getCoinsBill call appends its objects, advances page and hands
 * the whole list to the adapter. Scrolling to the end shows the footer and requests the next page.
 * A retry from the failure indicator resets page and records to reload from the start, and tapping
 * a row opens its detail screen.
 */
package com.solvilix.biz.payment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvilix.R;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.DIndicatorWrapper;
import com.solvilix.biz.common.cview.EndlessRecyclerScrollListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class CoinsHistoryRecordActivity extends BizActivity {

    private DIndicatorWrapper indicatorWrapper;
    private CoinsHistoryAdapter adapter;
    private EndlessRecyclerScrollListener scrollListener;
    /**
     * Next page to request; it advances only after a successful response, so a failed page is
     * requested again.
     */
    private int page = 1;
    /**
     * Accumulates rows across pages; both the adapter and the click handler index into it.
     */
    private List<CoinsBillPage.CoinsHistoryRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_coins_history_record);
        indicatorWrapper = (DIndicatorWrapper) findViewById(R.id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new DIndicatorWrapper.RetryListener() {
            @Override
            public void onRetry() {
                // Reset together; otherwise the reload would append page 1 after rows already
                // held.
                page = 1;
                records.clear();
                onCheckinSuccess();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new CoinsHistoryAdapter(this);
        adapter.setOnItemClickListener(new CoinsHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside the loaded rows.
                if (position < 0 || position >= records.size()) return;
                CoinsBillPage.CoinsHistoryRecord record = records.get(position);
                startActivity(CoinsHistoryRecordDetailActivity.createIntent(CoinsHistoryRecordActivity.this, record));
            }
        });
        scrollListener = new EndlessRecyclerScrollListener() {
            @Override
            public void loadMore(RecyclerView view) {
                adapter.showLoadMore();
                // One request method serves the first load, retries and further pages; the current
                // page value decides which page is fetched.
                onCheckinSuccess();
            }

            @Override
            public void onFinishLoading() {
                // Both loading callbacks hide the footer that loadMore shows.
                adapter.hideLoadMore();
            }

            @Override
            public void onStartLoading() {
                adapter.hideLoadMore();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        onCheckinSuccess();
    }

    private void onCheckinSuccess() {
        ServiceRegistry.getInstance().get(AccountSdk.class).getCoinsBill(this, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<CoinsBillPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CoinsBillPage>() {
                    @Override
                    public void onSuccess(CoinsBillPage data) {
                        handlePage(data);
                    }

                    public void handlePage(CoinsBillPage rst) {
                        page++;
                        records.addAll(rst.objects);
                        adapter.setRecords(records);
                        // Example: if total is 45 and pages hold 20 rows, pages 1 and 2 leave 20
                        // and 40 rows and call finishLoading. Page 3 brings the count to 45 and
                        // calls startLoading instead.
                        if (records.size() >= rst.total) {
                            scrollListener.startLoading();
                        } else {
                            scrollListener.finishLoading();
                        }
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // The failure indicator is shown even when earlier pages are already on
                        // screen.
                        showFailure();
                        scrollListener.finishLoading();
                    }
                });
    }

    private void showFailure() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

}
