/*
 * Shows the user's phrase books in a two-column grid that loads ten books per page, and marks the
 * book the server reports as active. The active book is fetched first. Its result is stored, then
 * the list is refreshed, so each built item can compare its id against it. A parallel list of raw
 * books is reset and extended in step with the adapter, so a tapped position maps straight to its
 * book for the detail screen. A failed active-book load shows a retry indicator. Any
 * PhraseBookBase event on the bus reloads the active book and, through it, the list.
 */
package com.solvilix.words.phrase.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.PhraseBook;
import com.solvilix.words.common.model.PhraseBookList;
import com.solvilix.words.phrase.book.adapter.PhraseBookAdapter;
import com.solvilix.words.phrase.book.adapter.PhraseBookAdapter.PhraseBookItem;
import com.solvilix.words.phrase.book.base.PhraseBookBase;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.internal.util.SubscriptionList;
import rx.Subscription;

public class PhraseBookActivity extends WordsActivity {
    @BindView(R.id.phrase_loading_recycler_view) LoadingRecyclerView mLoadingRecyclerView;
    @BindView(R.id.indicator_wrapper) IndicatorWrapper mIndicatorWrapper;

    private PhraseBookAdapter adapter;
    /**
     * Last active book from the server, or null when there is none. buildItems reads it to set
     * each item's active flag, so it must be set before the list refreshes.
     */
    private ActivePhraseBook activeBook;
    private PagedLoader<PhraseBookList> pageLoader;
    /**
     * Holds the subscriptions the page loader hands over. All of them are cancelled in onDestroy.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    /**
     * Raw books in the same order as the adapter's items, so an adapter position is also an index
     * into this list.
     */
    private List<PhraseBook> phraseBooks = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_book);
        ButterKnife.bind(this);

        // Create adapter.
        adapter = new PhraseBookAdapter(this);
        // Clicks arrive as adapter positions, which match indexes in phraseBooks.
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                openBookDetail(position);
            }
        });

        // Create pageLoader.
        pageLoader = new PagedLoader<PhraseBookList>() {
            @Override public void addSubscription(Subscription subscription) {
                subscriptions.add(subscription);
            }

            @Override public Observable<PhraseBookList> fetchPage(int pageIndex) {
                // Requests pages of ten books for the page index the loader supplies.
                return PhraseApiService.getInstance(getApplicationContext()).getPhraseBookList(pageIndex, 10);
            }

            // A first page or a refresh replaces both the book list and the adapter data, which
            // keeps their indexes aligned.
            @Override public void handleData(PhraseBookList pageData) {
                List<PhraseBookItem> items = buildItems(pageData);
                phraseBooks.clear();
                phraseBooks.addAll(pageData.objects);
                adapter.setData(items);
            }

            @Override public void appendData(PhraseBookList pageData) {
                List<PhraseBookItem> items = buildItems(pageData);
                // An empty page leaves both lists untouched. When objects is null, buildItems
                // returns nothing, so the null list never reaches addAll.
                if (!items.isEmpty()) {
                    phraseBooks.addAll(pageData.objects);
                    adapter.addData(items);
                }
            }

            // The size of this page and the server's total are handed back to the loader.
            @Override public int countLoaded(PhraseBookList pageData) {
                return pageData.objects.size();
            }

            @Override public int countTotal(PhraseBookList pageData) {
                return pageData.total;
            }
        };

        // Configure loading recycler view.
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The loader becomes the recycler's listener, so a refresh and any later pages go through
        // the methods above.
        mLoadingRecyclerView.setListener(pageLoader);

        // Configure indicator wrapper.
        mIndicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            // Retrying from the failure indicator starts again at the active book, which then
            // refreshes the list.
            @Override public void onHandleFailure() {
                loadActiveBook();
            }
        });

        // Register EventBus.
        EventBusUtils.register(this);

        // Load active book.
        loadActiveBook();
    }

    /**
     * Fetches the active book on an IO thread and handles the result on the main thread. The
     * subscription ends when the activity is destroyed. Example: a 404 becomes a single null
     * value, so onSuccess runs with null, no item is marked active and the list still loads. Any
     * other error reaches onFailure.
     */
    private void loadActiveBook() {
        mIndicatorWrapper.showLoading();
        PhraseApiService.getInstance(this).getActivePhraseBook()
                .onErrorResumeNext(new rx.functions.Func1() {
                    // A 404 means no active book; continue with null instead of failing.
                    @Override public Object call(Object o) {
                        Throwable e = (Throwable) o;
                        if (e instanceof SBRespException) {
                            if (((SBRespException) e).getStatusCode() == 404) {
                                return Observable.just((Object) null);
                            }
                        }
                        // Every other error, including non-404 responses, flows on to onFailure.
                        return Observable.error(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<ActivePhraseBook>() {

                    @Override public void onSuccess(ActivePhraseBook activePhraseBook) {
                        showActiveBook(activePhraseBook);
                    }

                    private void showActiveBook(ActivePhraseBook activePhraseBook) {
                        mIndicatorWrapper.hideLoading();
                        // The book is stored before refresh so that the rebuilt items compare
                        // against the new value.
                        activeBook = activePhraseBook;
                        mLoadingRecyclerView.refresh();
                    }

                    @Override public void onFailure(RespException e) {
                        // The list is not loaded in this case. The indicator's retry path runs
                        // loadActiveBook again.
                        mIndicatorWrapper.showFailure();
                        ErrorToaster.showErrorToast(e);
                    }
                });
    }

    private void openBookDetail(int position) {
        // Positions outside the book list are ignored.
        if (position >= 0 && position < phraseBooks.size()) {
            PhraseBook phraseBook = phraseBooks.get(position);
            // Passes the id, phrase count and title, which the detail screen reads back from the
            // intent extras.
            Intent i = PhraseBookDetailActivity.createIntent(this, phraseBook.id, phraseBook.phraseNum, phraseBook.title);
            startActivity(i);
        }
    }

    @Override protected void onDestroy() {
        // Unregisters from the bus, pairing the register call in onCreate, and cancels the
        // loader's subscriptions before the base teardown.
        EventBusUtils.unregister(this);
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    private List<PhraseBookItem> buildItems(PhraseBookList pageData) {
        List<PhraseBookItem> items = new ArrayList<>();
        // A null objects list gives an empty result. Only the first cover URL is used. A book is
        // marked active when its id equals the active book's id, and TextUtils.equals treats two
        // nulls as equal.
        for (int i = 0; pageData.objects != null && i < pageData.objects.size(); i++) {
            PhraseBook phraseBook = pageData.objects.get(i);
            PhraseBookItem item = new PhraseBookItem();
            item.title = phraseBook.title;
            if (phraseBook.coverUrls != null && !phraseBook.coverUrls.isEmpty()) {
                item.coverUrl = phraseBook.coverUrls.get(0);
            }
            item.phraseCount = phraseBook.phraseNum;
            item.active = activeBook != null &&
                          TextUtils.equals(activeBook.book.id, phraseBook.id);
            items.add(item);
        }
        return items;
    }

    /**
     * Runs on the main thread for each PhraseBookBase event, such as the one the detail screen
     * posts after activating a book. Reloading the active book also refreshes the list.
     */
    public void onEventMainThread(PhraseBookBase event) {
        loadActiveBook();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PhraseBookActivity.class);
        // With CLEAR_TOP, any activities above an existing instance of this screen in the task are
        // finished instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
