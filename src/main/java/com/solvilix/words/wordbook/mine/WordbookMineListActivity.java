/*
 * Shows a paged three-column grid of the user's wordbooks, either finished or unfinished depending
 * on a boolean extra set by createIntent. A LoadingRecyclerView drives the anonymous PagedLoader,
 * which fetches pages of 20 from the service. Each page is filtered in place by filterPage, then
 * either replaces the adapter data on the first load or is appended to it. Every request
 * subscription is collected in one list, which is unsubscribed in onDestroy. Tapping a cell opens
 * that book's detail screen.
 */
package com.solvilix.words.wordbook.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.wordbook.detail.WordbookDetailActivity;

import java.util.Iterator;

import rx.Observable;
import rx.Subscription;
import rx.internal.util.SubscriptionList;

/**
 * description: 学习计划已完成/未完成单词书
 */
public class WordbookMineListActivity extends WordsActivity {

    /**
     * The extra key written by createIntent and read in onCreate.
     */
    private static final String PARAM_FILTER = "filter";

    private WordbookMineAdapter adapter;
    private boolean filterFinished = false;

    private SubscriptionList subscriptions = new SubscriptionList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_mine_list);

        // A missing extra reads as false, which gives the unfinished listing under the default
        // title.
        filterFinished = getIntent().getBooleanExtra(PARAM_FILTER, false);
        if (filterFinished) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("完成学习");
            }
        }

        LoadingRecyclerView recyclerView = (LoadingRecyclerView) findViewById(R.id.word_book_book_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // getDimension returns pixels as a float, which the int cast truncates.
        final int spacing = (int) getResources().getDimension(R.dimen.height15);
        recyclerView.getView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // set() overwrites all four sides, so each item gets only a bottom gap of spacing
                // pixels.
                outRect.set(0, 0, 0, spacing);
            }
        });
        adapter = new WordbookMineAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(new PagedLoader<UserWordbookPage>() {
            @Override
            public void addSubscription(Subscription subscription) {
                // Kept so that onDestroy can cancel requests still in flight.
                subscriptions.add(subscription);
            }

            @Override
            public Observable<UserWordbookPage> fetchPage(int page) {
                // Finished mode asks the service for kind three and the other mode for kind two,
                // both with page size 20.
                if (filterFinished) {
                    return WordbookService.getInstance(AppContextHolder.getContext()).fetchUserWordbooksKindThree(20, page);
                } else {
                    return WordbookService.getInstance(AppContextHolder.getContext()).fetchUserWordbooksKindTwo(20, page);
                }
            }

            @Override
            public void handleData(UserWordbookPage data) {
                // Filtering runs before the adapter sees the list, so removed books are never
                // bound.
                filterPage(data);
                adapter.setData(data.objects);
            }

            @Override
            public void appendData(UserWordbookPage data) {
                filterPage(data);
                adapter.addData(data.objects);
            }

            @Override
            public int countLoaded(UserWordbookPage data) {
                return data.objects.size();
            }

            @Override
            public int countTotal(UserWordbookPage data) {
                // filterPage changes only objects, so total still counts books that were removed
                // on the client.
                return data.total;
            }
        });
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the adapter's current range are ignored.
                if (position >= 0 && position < adapter.getItemCount()) {
                    UserWordbook book = (UserWordbook) adapter.getItem(position);
                    startActivity(WordbookDetailActivity.newIntentByWordbook(WordbookMineListActivity.this, book));
                }
            }
        });
        // Starts the first page load.
        recyclerView.refresh();
    }

    /**
     * 移除正在学习的单词书；只看已完成时同时移除未完成的单词书
     */
    private void filterPage(UserWordbookPage data) {
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        Iterator<UserWordbook> iterator = data.objects.iterator();
        while (iterator.hasNext()) {
            UserWordbook book = iterator.next();
            // With filterFinished true, a book whose isFinished is false is removed regardless of
            // isActive, and a finished book is removed only if it is active. With filterFinished
            // false, only isActive decides.
            if (filterFinished && !book.isFinished) {
                iterator.remove();
            } else if (book.isActive) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every subscription the loader added.
        subscriptions.unsubscribe();
    }

    /**
     * Passing finished as true opens the finished listing.
     */
    public static Intent createIntent(Context context, boolean finished) {
        Intent intent = new Intent(context, WordbookMineListActivity.class);
        intent.putExtra(PARAM_FILTER, finished);
        return intent;
    }
}
