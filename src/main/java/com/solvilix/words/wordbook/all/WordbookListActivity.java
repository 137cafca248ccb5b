/*
 * Shows a paged list of wordbooks matching the string passed in the intent, loaded from
 * WordbookApi into a LoadingRecyclerView. A refresh fetches page 1 and replaces the list. A
 * load-more fetches currentPage + 1 and appends it, and both share the wordbooks list and
 * currentPage across callbacks. An empty first page swaps the list for emptyView. Adapter
 * callbacks either make a wordbook the active one through WordbookSwitcher or open its detail
 * screen, and onCreate starts the first load once the adapter and listeners are in place.
 */
package com.solvilix.words.wordbook.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.loading.LoadMoreLoader;
import com.solvilix.biz.common.cview.loading.LoadingFooter;
import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.RefreshLoader;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;
import com.solvilix.words.common.api.impl.WordbookApi;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookPage;
import com.solvilix.words.wordbook.WordbookSwitcher;
import com.solvilix.words.wordbook.detail.WordbookDetailActivity;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class WordbookListActivity extends BaseActivity {

    /**
     * Read from the "book_string" extra that createIntent writes, and passed unchanged to every
     * page request.
     */
    private String bookString;

    private LoadingRecyclerView recyclerView;

    private WordbookAdapter adapter;

    private WordbookSwitcher wordbookManager;

    private FrameLayout emptyView;

    /**
     * Number of the last page loaded; it only advances on success, so a failed load-more asks for
     * the same page again.
     */
    private int currentPage;

    /**
     * One list is reused for every page and handed to the adapter again after each change.
     */
    private List<Wordbook> wordbooks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_list);
        bookString = getIntent().getStringExtra("book_string");
        recyclerView = (LoadingRecyclerView) findViewById(R.id.word_book_list);
        emptyView = (FrameLayout) findViewById(R.id.word_book_list_empty);
        wordbookManager = new WordbookSwitcher(this);
        adapter = new WordbookAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(new LoadingListener() {
            @Override
            public void onRefresh(final RefreshLoader loader) {
                // The loader is started before the request and gets exactly one of success or fail
                // in the callbacks.
                loader.start();
                WordbookApi.getInstance(WordbookListActivity.this).fetchWordbooks(bookString, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(WordbookListActivity.this.bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                        .subscribe(new SBRespHandler<WordbookPage>() {
                            @Override
                            public void onSuccess(WordbookPage wordbookPage) {
                                showFirstPage(wordbookPage);
                            }

                            private void showFirstPage(WordbookPage wordbookPage) {
                                loader.success();
                                // A refresh always resets paging, so the next load-more asks for
                                // page 2.
                                currentPage = 1;
                                // Cleared before adding, so a refresh replaces the earlier pages
                                // instead of appending to them.
                                wordbooks.clear();
                                if (wordbookPage.objects != null) {
                                    wordbooks.addAll(wordbookPage.objects);
                                }
                                // A first page whose objects are null or empty shows emptyView and
                                // hides the list.
                                if (wordbooks != null && wordbooks.size() != 0) {
                                    adapter.setData(wordbooks);
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(RespException e) {
                                loader.fail();
                                if (!handleCommonException(e)) {
                                    showToast(e.getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onLoadMore(final LoadMoreLoader moreLoader) {
                moreLoader.start();
                // Example: after a refresh currentPage is 1, so this asks for page 2, and a
                // successful response moves currentPage to 2.
                WordbookApi.getInstance(WordbookListActivity.this).fetchWordbooks(bookString, currentPage + 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(WordbookListActivity.this.bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                        .subscribe(new SBRespHandler<WordbookPage>() {
                            @Override
                            public void onSuccess(WordbookPage wordbookPage) {
                                appendPage(wordbookPage);
                            }

                            private void appendPage(WordbookPage wordbookPage) {
                                moreLoader.success();
                                // currentPage advances even when the page comes back empty. For
                                // example, an empty page 3 leaves currentPage at 3 and marks the
                                // loader as having no more pages.
                                currentPage = currentPage + 1;
                                if (wordbookPage.objects != null && wordbookPage.objects.size() != 0) {
                                    wordbooks.addAll(wordbookPage.objects);
                                    adapter.setData(wordbooks);
                                } else {
                                    moreLoader.noMore();
                                }
                            }

                            @Override
                            public void onFailure(RespException e) {
                                moreLoader.fail();
                                if (!handleCommonException(e)) {
                                    showToast(e.getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onFooter(LoadingFooter footer) {
                // The footer is always hidden.
                footer.hide();
            }
        });
        adapter.setListener(new WordbookAdapter.WordbookAdapterListener() {
            @Override
            public void onChooseWordbook(Wordbook wordbook) {
                wordbookManager.switchWordbook(wordbook);
            }

            @Override
            public void onItemClick(int position) {
                // The item is cast to Wordbook and only opened when it is not null.
                Wordbook wordbook = (Wordbook) adapter.getItem(position);
                if (wordbook != null) {
                    startActivity(WordbookDetailActivity.newIntentById(WordbookListActivity.this, wordbook.id));
                }
            }
        });
        // Starts the first load, after the adapter and both listeners are set.
        recyclerView.refresh();
    }

    /**
     * Builds the launch intent, storing the search string under the same key that onCreate reads.
     */
    public static Intent createIntent(Context context, String bookString) {
        Intent intent = new Intent(context, WordbookListActivity.class);
        intent.putExtra("book_string", bookString);
        return intent;
    }
}
