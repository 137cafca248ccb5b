/*
 * Shows wordbook categories fetched from the guide API, split into a hot group and a regular
 * group. A tapped category opens its sub-category screen directly. For categories flagged for a
 * pretest, a server check runs first and may open the pretest instead. onCreate builds the
 * layouts, starts the first load, registers for events and logs a view trace; a failed load shows
 * a failure indicator whose retry loads again. Network work runs on the io scheduler, results
 * arrive on the main thread, and delivery stops once the activity is destroyed.
 */
package com.solvilix.words.wordbook.other;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.tools.logger.trace.BayTraceLogger;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.GuideApiService;
import com.solvilix.words.common.model.GuideCategory;
import com.solvilix.words.common.model.GuidePretest;
import com.solvilix.words.pretest.PretestActivity;
import com.solvilix.words.wordbook.IeltsWordbookHelper;
import com.solvilix.words.wordbook.WordbookUpdateEvent;
import com.solvilix.words.wordbook.category.WordbookCategoryHelper;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class WordbookCategoryActivity extends WordsActivity {

    /**
     * Switches between loading, failure and content states, and its failure retry calls
     * loadCategories again.
     */
    private IndicatorWrapper indicatorWrapper;

    private SimpleFlowLayout hotCategoryLayout;
    private SimpleFlowLayout categoryLayout;

    private LayoutInflater layoutInflater;

    /**
     * Holds the pending pretest check so that a newer category tap can cancel an older one still
     * in flight.
     */
    private Subscription pretestSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the findViewById lookups below, which would
        // otherwise return null.
        setContentView(R.layout.activity_word_book_category);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadCategories();
            }
        });

        layoutInflater = LayoutInflater.from(this);

        hotCategoryLayout = (SimpleFlowLayout) findViewById(R.id.word_book_hot_category);
        categoryLayout = (SimpleFlowLayout) findViewById(R.id.word_book_category);

        loadCategories();

        // Registered here and unregistered in onDestroy so onEventMainThread can close the screen.
        // The trace that follows records that the category screen was viewed.
        EventBusUtils.register(this);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("location", "choose_category");
        dataMap.put("action", "view");
        BayTraceLogger.getInstance(this).trace("words_after_register", UserStore.getUserId(this), dataMap, true);
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.word_book_category_toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void loadCategories() {
        showLoadingIndicator();

        // subscribeOn runs the request on io, observeOn hands results to the main thread so views
        // can be changed, and bindUntilEvent stops delivery at DESTROY.
        GuideApiService.getInstance(AppContextHolder.getAppContext()).getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<GuideCategory>>() {
                    @Override
                    public void onSuccess(List<GuideCategory> data) {
                        onCategoriesLoaded(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The failure indicator offers the retry. A toast with the error message
                        // appears only when handleException does not handle the error.
                        showFailure();
                        if (!handleException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    // Adds views for all categories before hiding the indicator, so the content
                    // appears already filled.
                    public void onCategoriesLoaded(List<GuideCategory> categories) {
                        showCategories(categories);

                        showContent();
                    }
                });
    }

    private void showCategories(List<GuideCategory> categories) {
        // Each category is placed by WordbookCategoryHelper.isInGuideTop, which is also given the
        // full list. Matches go to the hot layout and the rest to the regular one, keeping server
        // order within each.
        for (int i = 0; i < categories.size(); i++) {
            GuideCategory category = categories.get(i);
            if (WordbookCategoryHelper.isInGuideTop(categories, category)) {
                addHotCategoryView(category);
            } else {
                addCategoryView(category);
            }
        }
    }

    private void addCategoryView(final GuideCategory category) {
        // Inflated without attaching to the parent so the row can be added to the flow layout
        // explicitly below.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.item_category, categoryLayout, false);
        TextView categoryView = (TextView) layout.findViewById(R.id.word_book_category);
        categoryView.setText(category.name);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(category);
            }
        });
        categoryLayout.addView(layout);
    }

    /**
     * Builds the same row as addCategoryView but with green text and adds it to the hot layout.
     */
    private void addHotCategoryView(final GuideCategory category) {
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.item_category, categoryLayout, false);
        TextView categoryView = (TextView) layout.findViewById(R.id.word_book_category);
        categoryView.setText(category.name);
        categoryView.setTextColor(ContextCompat.getColor(this, R.color.color_298_green));
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(category);
            }
        });
        categoryView.setTextColor(ContextCompat.getColor(this, R.color.color_2ba_green_186_green));
        hotCategoryLayout.addView(layout);
    }

    private void showLoadingIndicator() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    private void showFailure() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailureIndicator();
        }
    }

    private void onCategoryClick(GuideCategory category) {
        // Returns early on a null category, before openCategory reads its fields.
        if (category == null) {
            return;
        }
        openCategory(category);
    }

    private void openCategory(final GuideCategory category) {
        IeltsWordbookHelper.isIeltsWordbook(this, category.id);
        // A category without the pretest flag opens the sub-category screen with no network call.
        if (!category.pretest) {
            startActivity(WordbookSubCategoryActivity.createIntent(this, category.id));
        } else {
            // Cancels any earlier check so only the latest tap navigates. Tapping two pretest
            // categories quickly drops the first result.
            if (pretestSubscription != null) {
                pretestSubscription.unsubscribe();
            }
            // The dialog is dismissed on both outcomes, in onFailure and in onPretestLoaded.
            showProgressDialog();

            pretestSubscription = GuideApiService.getInstance(AppContextHolder.getAppContext()).checkNeedPretest(category.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<GuidePretest>() {
                        @Override
                        public void onSuccess(GuidePretest data) {
                            onPretestLoaded(data);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            dismissProgressDialog();
                            if (!handleException(error)) {
                                showToast(error.getMessage());
                            }
                        }

                        public void onPretestLoaded(GuidePretest guidePretest) {
                            dismissProgressDialog();
                            // The server's answer decides the route. True logs a pretest-view
                            // trace with the category id and opens the pretest with both the
                            // numeric and string ids. False opens the sub-category screen.
                            if (guidePretest.pretest) {
                                Map<String, String> dataMap = new HashMap<>();
                                dataMap.put("location", "pre_wordtest");
                                dataMap.put("action", "view");
                                dataMap.put("object_id", String.valueOf(category.id));
                                BayTraceLogger.getInstance(WordbookCategoryActivity.this).trace("words_after_register", UserStore.getUserId(WordbookCategoryActivity.this), dataMap, true);
                                startActivity(PretestActivity.createIntent(WordbookCategoryActivity.this, category.id, category.strId));
                            } else {
                                startActivity(WordbookSubCategoryActivity.createIntent(WordbookCategoryActivity.this, category.id));
                            }


                        }
                    });
        }

    }

    /**
     * Called for each WordbookUpdateEvent received while registered, and closes this screen.
     */
    public void onEventMainThread(WordbookUpdateEvent event) {
        finish();
    }

}
