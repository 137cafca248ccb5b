/*
 * Lists wordbook categories in a three-column grid, fetched from the server. Six well-known
 * categories are placed first in a fixed order. Tapping a category opens its sub-category screen
 * for a result; when that returns RESULT_OK this screen closes too. If loading fails, the failure
 * indicator retries by calling loadCategories again.
 */
package com.solvilix.words.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.adapter.WordbookCategoryAdapter;
import com.solvilix.words.util.StatsTracker;
import com.solvilix.words.model.WordbookCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordbookCategoryActivity extends BaseActivity
        implements WordbookCategoryAdapter.OnCategoryClickListener {
    /**
     * Only a RESULT_OK for this code closes the category list.
     */
    private static final int REQUEST_SUB_CATEGORY = 100;

    private IndicatorWrapper indicatorWrapper;
    WordbookCategoryAdapter adapter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);

        // 加载状态
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // Tapping the failure indicator runs the same load again.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.OnHandleFailureListener() {

            @Override public void onHandle() {
                loadCategories();
            }

        });

        // 单词书分类列表
        RecyclerView rv = (RecyclerView) findViewById(R.id.book_category_list);
        // With three columns, the six fixed slots fill the first two rows.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter = new WordbookCategoryAdapter(this);
        adapter.setOnCategoryClickListener(this);
        rv.setAdapter(adapter);

        // 加载单词书分类
        loadCategories();

        // Logs the event of choosing a category, with an empty label.
        StatsTracker.trackEvent("choose_wordbook_category", "");
    }


    final void loadCategories() {
        showProgress();
        ((WordbookApi) api).fetchWordbookCategories(this,
                new ModelResponseHandler(WordbookCategory.class) {
                    @Override public void onSuccess(List<Object> data) {
                        hideProgress();

                        // The casted copy is handed to sortCategories, which removes matched
                        // entries from it.
                        List<WordbookCategory> categories = new ArrayList<WordbookCategory>();
                        for (Object category : data) {
                            categories.add((WordbookCategory) category);
                        }

                        adapter.setCategories(sortCategories(categories));
                    }

                    @Override public void onError(Exception e) {
                        // On failure the indicator shows its retry state, and the error handler is
                        // also told.
                        showFailure();
                        getErrorHandler(WordbookCategoryActivity.this).onError(e);
                    }
                });
    }

    // 常用分类按固定顺序排在前面，其余分类依次排在后面
    private List<WordbookCategory> sortCategories(List<WordbookCategory> data) {
        // Six placeholder slots are filled by name below. A name missing from the data leaves an
        // empty WordbookCategory in its slot, so the first six entries always exist.
        List<WordbookCategory> categories = new ArrayList<WordbookCategory>();
        for (int i = 0; i < 6; i++) {
            categories.add(new WordbookCategory());
        }

        Iterator<WordbookCategory> iterator = data.iterator();
        while (iterator.hasNext()) {
            WordbookCategory category = iterator.next();

            // Names must be non-null, because a switch on a null String throws. If two categories
            // share a matched name, the later one takes the slot and the earlier one is dropped.
            switch (category.name) {
                case "高中":
                    categories.set(5, category);
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // leaves only unmatched categories for addAll.
                    iterator.remove();
                    break;
                case "六级":
                    categories.set(1, category);
                    iterator.remove();
                    break;
                case "四级":
                    categories.set(2, category);
                    iterator.remove();
                    break;
                case "托福":
                    categories.set(3, category);
                    iterator.remove();
                    break;
                case "雅思":
                    categories.set(4, category);
                    iterator.remove();
                    break;
                case "考研":
                    categories.set(0, category);
                    iterator.remove();
                    break;
                default:
                    break;
            }
        }

        // Example: data [四级, 医学, 考研] gives [考研, empty, 四级, empty, empty, empty, 医学].
        categories.addAll(data);

        return categories;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing here means back does not return to the category chooser once a book was picked.
        if (requestCode == REQUEST_SUB_CATEGORY && resultCode == RESULT_OK) {
            finish();
        }
    }


    private void showProgress() {
        if (indicatorWrapper != null)
            indicatorWrapper.showIndicator();
    }

    final void hideProgress() {
        if (indicatorWrapper != null)
            indicatorWrapper.hideIndicator();
    }


    final void showFailure() {
        if (indicatorWrapper != null)
            indicatorWrapper.showFailureIndicator();
    }


    /**
     * The category id and name go to the sub-category screen, which uses the name as its title.
     */
    @Override public void onCategoryClick(WordbookCategory category) {
        Intent intent = WordbookSubCategoryActivity.createIntent(this,
                category.id, category.name);
        startActivityForResult(intent, REQUEST_SUB_CATEGORY);
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, WordbookCategoryActivity.class);
    }

}
