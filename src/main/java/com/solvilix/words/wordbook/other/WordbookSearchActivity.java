/*
 * Searches wordbooks by keyword and shows the results in a paged three-column grid. The keyboard
 * action stores the keyword and refreshes the LoadingRecyclerView, which pulls pages through the
 * PagedLoader below. First pages replace the adapter data and later pages append to it. Tapping a
 * result opens its detail screen, or subscribes to it directly when the "new_user" extra is true.
 * Each loader subscription is collected in subscriptions and unsubscribed in onDestroy.
 */
package com.solvilix.words.wordbook.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookPage;
import com.solvilix.words.home.thiz.event.HomeRefreshEvent;
import com.solvilix.words.startup.WordsGuideActivity;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.WordbookUpdateEvent;
import com.solvilix.words.wordbook.all.WordbookAdapter;
import com.solvilix.words.wordbook.detail.WordbookDetailActivity;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.internal.util.SubscriptionList;
import rx.Subscription;

public class WordbookSearchActivity extends WordsActivity {

    private LoadingRecyclerView recyclerView;
    private WordbookAdapter adapter;
    private String searchKeyword;
    /**
     * Collects the loader's page subscriptions so onDestroy can cancel any still running.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    /**
     * Read once from the "new_user" extra. It decides both what a tap does and the third argument
     * of searchWordbook.
     */
    private boolean newUser = false;
    /**
     * Shown when the first page comes back empty and hidden whenever data arrives.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_search);

        newUser = this.getIntent().getBooleanExtra("new_user", false);
        debugLog("is new user: " + newUser);

        emptyView = this.findViewById(R.id.empty_container);
        recyclerView = (LoadingRecyclerView) this.findViewById(R.id.word_book_container);

        EditText searchEdit = (EditText) this.findViewById(R.id.search_word_input);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false on empty text leaves the key to default handling and starts no
                // search.
                if (TextUtils.isEmpty(v.getText())) {
                    return false;
                }
                searchKeyword = v.getText().toString();
                // The keyword is stored before refresh, so fetchPage reads the new value.
                recyclerView.refresh();
                return true;
            }
        });

        this.findViewById(R.id.word_book_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new WordbookAdapter(this);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A null item at the position is ignored.
                Wordbook wordbook = (Wordbook) adapter.getItem(position);
                if (wordbook != null) {
                    if (newUser) {
                        joinWordbook(wordbook.id);
                    } else {
                        startActivity(WordbookDetailActivity.newIntentById(WordbookSearchActivity.this, wordbook.id));
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(new PagedLoader<WordbookPage>() {
            @Override
            public void addSubscription(Subscription subscription) {
                // Loader subscriptions are collected here for onDestroy to cancel; joinWordbook is
                // bound to the lifecycle separately.
                subscriptions.add(subscription);
            }

            @Override
            public Observable<WordbookPage> fetchPage(int page) {
                // Reads searchKeyword each time, so later pages use the keyword of the latest
                // search.
                return WordbookService.getInstance(WordbookSearchActivity.this)
                        .searchWordbook(searchKeyword, page, newUser);
            }

            @Override
            public void handleData(WordbookPage data) {
                // A null or empty list only shows the empty view; only a non-empty page replaces
                // the adapter's data.
                if (data.objects == null || data.objects.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(data.objects);
                }
            }

            @Override
            public void appendData(WordbookPage data) {
                emptyView.setVisibility(View.GONE);
                adapter.addData(data.objects);
            }

            @Override
            public int countLoaded(WordbookPage data) {
                // Size of this page's list, as opposed to countTotal, which reports the server's
                // total for the search.
                return data.objects.size();
            }

            @Override
            public int countTotal(WordbookPage data) {
                return data.total;
            }
        });

    }

    /**
     * Subscribes the user to the book, then shows a non-cancelable dialog whose only button leads
     * to the guide screen. Failures go to handleCommonException first, then to a toast.
     */
    private void joinWordbook(long bookId) {
        showProgressDialog();
        WordbookService.getInstance(WordbookSearchActivity.this).subscribeWordbook(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement s) {
                        showReadyDialog(s);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) showToast(error.getMessage());
                    }

                    public void showReadyDialog(JsonElement data) {
                        // Both events are posted as soon as the subscription succeeds, before the
                        // user confirms the dialog.
                        EventBusUtils.post(new WordbookSwitchEvent());
                        EventBusUtils.post(new HomeRefreshEvent());

                        AlertDialog.Builder builder = new AlertDialog.Builder(WordbookSearchActivity.this);
                        builder.setView(R.layout.dialog_word_book_ready)
                                .setCancelable(false)
                                .setPositiveButton("了解海星单词", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Posted only when the button is pressed. The activity
                                        // then opens the guide and finishes, so the user cannot
                                        // come back to the search.
                                        EventBusUtils.post(new WordbookUpdateEvent());
                                        startActivity(new Intent(WordbookSearchActivity.this, WordsGuideActivity.class));
                                        WordbookSearchActivity.this.finish();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        // Skips showing the dialog once the activity is finishing, since a window
                        // attached to a finishing activity can fail to show.
                        if (!isFinishing()) dialog.show();
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and cancels every page request collected by the loader.
        subscriptions.unsubscribe();
    }

    /**
     * The flag is read back in onCreate under the same "new_user" key.
     */
    public static Intent createIntent(Context context, boolean newUser) {
        Intent intent = new Intent(context, WordbookSearchActivity.class);
        intent.putExtra("new_user", newUser);
        return intent;
    }
}
