/*
 * Shows the words of one list through a LoadingRecyclerView. Its PagedLoader fetches pages from
 * WordbookService by list id and page number and puts each page into WordAdapter. Every fetch
 * subscription the view hands back is collected in one SubscriptionList, which onDestroy
 * unsubscribes so that no page lands after the screen is gone. The list id comes from the intent
 * that createIntent builds.
 */
package com.solvilix.words.wordbook.wordlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.WordListPage;

import rx.Observable;
import rx.Subscription;
import rx.internal.util.SubscriptionList;

/**
 * The words of one word list of a book, page by page: each word with its definition.
 */
public class WordListActivity extends WordsActivity {

    private static final String EXTRA_LIST_ID = "word_list_id";

    /**
     * Owned by this activity: the loader's addSubscription fills it, and onDestroy releases all of
     * it at once.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);
        // Without the extra the id is -1, and the fetch is still made with it.
        final long listId = getIntent().getLongExtra(EXTRA_LIST_ID, -1);

        LoadingRecyclerView recyclerView = (LoadingRecyclerView) findViewById(R.id.word_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final WordAdapter adapter = new WordAdapter(this);
        recyclerView.setAdapter(adapter);
        // The loader is set before refresh, because refresh starts the first fetch.
        recyclerView.setListener(new PagedLoader<WordListPage>() {
            @Override
            public void addSubscription(Subscription subscription) {
                subscriptions.add(subscription);
            }

            @Override
            public Observable<WordListPage> fetchPage(int page) {
                return WordbookService.getInstance(WordListActivity.this).fetchWordList(listId, page);
            }

            // handleData replaces the adapter's items with a page, while appendData adds a page
            // after them; the recycler view decides which one runs.
            @Override
            public void handleData(WordListPage data) {
                adapter.setData(data.objects);
            }

            @Override
            public void appendData(WordListPage data) {
                adapter.addData(data.objects);
            }

            // A page of 20 words from a list of 53 gives 20 here and 53 from countTotal: the
            // loaded and total counts the view is given.
            @Override
            public int countLoaded(WordListPage data) {
                return data.objects.size();
            }

            @Override
            public int countTotal(WordListPage data) {
                return data.total;
            }
        });
        // Called last, once both the adapter and the loader are in place.
        recyclerView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    public static Intent createIntent(Context context, long listId) {
        Intent intent = new Intent(context, WordListActivity.class);
        intent.putExtra(EXTRA_LIST_ID, listId);
        return intent;
    }

    private static class WordAdapter extends BaseRecyclerAdapter {

        WordAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WordHolder(LayoutInflater.from(context).inflate(R.layout.item_word_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WordListPage.Word word = (WordListPage.Word) getItem(position);
            // A null item binds nothing and leaves the row as it was.
            if (word != null) {
                ((WordHolder) holder).word.setText(word.word);
                ((WordHolder) holder).definition.setText(word.definition);
            }
        }

        class WordHolder extends BaseRecyclerAdapter.ViewHolder {
            TextView word;
            TextView definition;

            WordHolder(View itemView) {
                super(itemView);
                // Row views are looked up once per holder rather than on each bind.
                word = (TextView) itemView.findViewById(R.id.word_list_word);
                definition = (TextView) itemView.findViewById(R.id.word_list_definition);
            }
        }
    }
}
