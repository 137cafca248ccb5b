/*
 * Shows the wordbooks of one category in a two-column grid, loaded page by page. loadPage fetches
 * the page in the page field, appends its books, updates the more flags on both the adapter and
 * the scroll listener, then increments page. The scroll listener and the failure indicator both
 * call loadPage. Tapping a wordbook logs an event, selects the book on the server, then calls
 * openNext.
 */
package com.solvilix.words.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvilix.community.view.IndicatorWrapper;
import com.solvilix.listener.LoadMoreScrollListener;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.adapter.WordbookAdapter;
import com.solvilix.words.util.StatsTracker;
import com.solvilix.words.model.Wordbook;
import com.solvilix.words.model.WordbookPage;

import java.util.ArrayList;
import java.util.List;

public class WordbookSubCategoryActivity extends BaseActivity implements WordbookAdapter.OnWordbookClickListener {

	long categoryId;
    /**
     * Next page to fetch. It starts at 1 and is increased after every successful response, even an
     * empty one.
     */
    int page = 1;
    List<Wordbook> wordbooks = new ArrayList<Wordbook>();

	IndicatorWrapper indicatorWrapper;
	WordbookAdapter adapter;
	LoadMoreScrollListener scrollListener;

	public static Intent createIntent(Context context, long categoryId, String categoryName) {
		Intent intent = new Intent(context, WordbookSubCategoryActivity.class);
		intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
		return intent;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wordbook_in_category);
		
		categoryId = getIntent().getLongExtra("category_id", -1);
        String categoryName = getIntent().getStringExtra("category_name");
        getSupportActionBar().setTitle(categoryName);

		indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
		indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.OnHandleFailureListener() {
			@Override public void onHandle() {
				loadPage(categoryId);
			}
		});

		RecyclerView rv = (RecyclerView) findViewById(R.id.wordbook_list);
		adapter = new WordbookAdapter(this);
		adapter.setOnWordbookClickListener(this);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		// The span lookup lets the adapter's footer span both columns.
		layoutManager.setSpanSizeLookup(new AdapterSpanLookup(adapter,
				layoutManager.getSpanCount()));
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		scrollListener = new LoadMoreScrollListener() {
			@Override
			public void onLoadMore(int currentPage, int currentPageItemCount) {
				// The listener's own page arguments are ignored; the page field decides what
				// loads.
				loadPage(categoryId);
			}
		};
		rv.addOnScrollListener(scrollListener);
		loadPage(categoryId);

        StatsTracker.trackEvent("choose_wordbook", "");
	}

	private void loadPage(long categoryId) {
		((WordbookApi) api).fetchCategoryWordbooks(this, categoryId, page, new ModelResponseHandler(WordbookPage.class) {
            @Override public void onSuccess(List<Object> data) {
                // The response must hold at least one element, since element 0 is read without a
                // size check.
                WordbookPage page = (WordbookPage)data.get(0);
                if (page != null && page.books != null && !page.books.isEmpty())
                {
                    adapter.addWordbooks(page.books);
                    adapter.setHasMore(page.nextPageUrl != null);
                } else
                {
                    // Only an empty first page hands null to the adapter; an empty later page adds
                    // nothing.
                    if (WordbookSubCategoryActivity.this.page == 1) {
                        adapter.addWordbooks(null);
                    }
                    adapter.setHasMore(false);
                }
                // Example: after page 1 succeeds, page is 2, so the next scroll or retry asks for
                // page 2.
                WordbookSubCategoryActivity.this.page++;
                // A null nextPageUrl stops the scroll listener from asking for more pages.
                scrollListener.setHasMore(page != null && page.nextPageUrl != null);
            }

            @Override public void onError(Exception e) {
                // page is not increased on error, so a retry asks for the same page again.
                getErrorHandler(WordbookSubCategoryActivity.this).onError(e);
            }

        });
	}

    private void selectWordbook(long bookId){
        showLoading();
        ((WordbookApi) api).selectWordbook(this, bookId, new ModelResponseHandler(){
            @Override public void onSuccess(Object data) {
                hideLoading();
                // openNext runs only after the server accepts the selection.
                openNext();
            }

            @Override public void onError(Exception error) {
                hideLoading();
                getErrorHandler(WordbookSubCategoryActivity.this).onError(error);
            }
        });
    }


	@Override
	public void onWordbookClick(long bookId) {
        StatsTracker.trackEvent("choose_wordbook", String.valueOf(bookId));
        selectWordbook(bookId);
	}

    // 底部加载项占满整行，其余每项占一格
    private class AdapterSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private WordbookAdapter adapter;
        private int spanCount;
        public AdapterSpanLookup(WordbookAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;
        }
        /**
         * With spanCount 2, the footer row returns 2 and fills the row, while each book returns 1.
         */
        @Override public int getSpanSize(int position) {
            return adapter.isFooter(position) ? spanCount : 1;
        }
    }
}
