/*
 * Lists answers page by page in a loading recycler view. The paged presenter asks for each page by
 * start offset through loadPage, replaces the adapter data on refresh, appends it on load-more,
 * and reports item counts and totals from each page. Tapping an item opens that answer's detail
 * screen.
 */
package com.solvilix.biz.askanswer.activity;

import android.os.Bundle;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.AskAnswerPage;
import com.solvilix.biz.askanswer.R;
import com.solvilix.biz.askanswer.a.AskAnswerAdapter;
import com.solvilix.biz.askanswer.http.AskAnswerRepository;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.Subscription;

public class AskAnswerListActivity extends BizActivity {

    private AskAnswerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_ask_answer_activity_ask_answer_list);

        this.adapter = new AskAnswerAdapter(this);
        LoadingRecyclerView recyclerView = (LoadingRecyclerView) findViewById(R.id.ask_answer_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(new PagedLoadPresenter<AskAnswerPage>() {
            @Override
            public Observable<AskAnswerPage> createRequest(int start) {
                return loadPage(start);
            }

            // Subscriptions are not kept here, because loadPage already binds each request to the
            // activity's destroy event.
            @Override
            public void addSubscription(Subscription subscription) {

            }

            @Override
            public void onRefreshSuccess(AskAnswerPage page) {
                // A refresh replaces the list, while onMoreSuccess appends the next page to it.
                adapter.setData(page.objects);
            }

            @Override
            public void onMoreSuccess(AskAnswerPage page) {
                adapter.addData(page.objects);
            }

            @Override
            public int countItems(AskAnswerPage page) {
                // The page's item count and its total are reported back to the presenter for its
                // paging.
                return page.objects.size();
            }

            @Override
            public int parseTotal(AskAnswerPage page) {
                return page.total;
            }
        });
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AskAnswer anAnswer = (AskAnswer) adapter.getItem(position);
                startActivity(AskAnswerDetailActivity.createIntent(AskAnswerListActivity.this, anAnswer));
            }
        });
        // The initial refresh triggers the first createRequest call.
        recyclerView.refresh();
    }

    /**
     * The start offset is passed straight to the repository, and the returned request is cut off
     * when the activity is destroyed.
     */
    private Observable<AskAnswerPage> loadPage(int start) {
        return AskAnswerRepository.getInstance(this).fetchAnswerList(start)
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }
}
