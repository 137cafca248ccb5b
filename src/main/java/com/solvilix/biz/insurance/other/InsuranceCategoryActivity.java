/*
 * Shows the insurance categories in a grid and opens InsuranceDateActivity for the one tapped.
 * Categories come from InsuranceApi on an IO thread and are delivered on the main thread. onCreate
 * wires the indicator's retry listener and the grid's click listener before the first
 * loadCategories call. Each successful load replaces the contents of the categories list, and the
 * click handler finds the tapped item by its position in that list.
 */
package com.solvilix.biz.insurance.other;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.InsuranceApi;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.model.ExamCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:保险Category页面
 *
 */
public class InsuranceCategoryActivity extends BaseActivity {

    /**
     * Holds the last successful response in the order the adapter received it, so a grid position
     * maps directly to an entry here.
     */
    private List<ExamCategory> categories = new ArrayList<ExamCategory>();
    private CategoryAdapter adapter;
    private IndicatorWrapper indicatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_insurance_category);

        indicatorWrapper = (IndicatorWrapper)findViewById(R2.id.insurance_indicator_wrapper);
        // Retrying from the failure indicator re-issues the same category request.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadCategories();
            }
        });

        GridView categoriesView = (GridView)findViewById(R2.id.insurance_category_list);
        categoriesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Ignores a position outside the current list, e.g. index 3 when only 3 categories
                // (0..2) are loaded.
                if(index < 0 || categories== null || index >= categories.size()){
                    return;
                }
                ExamCategory category = categories.get(index);
                if(category != null){
                    startActivity(InsuranceDateActivity.newIntent(InsuranceCategoryActivity.this, category));
                }
            }
        });

        // The adapter is attached before the first load because showCategories hands the list to
        // it.
        adapter = new CategoryAdapter(this);
        categoriesView.setAdapter(adapter);
        loadCategories();
    }

    private void loadCategories(){
        showLoading();
        // The subscription is bound until DESTROY, so neither callback runs after the activity is
        // destroyed.
        InsuranceApi.getInstance(this)
                .getCategories()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<List<ExamCategory>>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<ExamCategory>>() {
                    @Override
                    public void onSuccess(List<ExamCategory> examCategorys) {
                        showCategories(examCategorys);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // The indicator switches to its failure state, and a toast appears only
                        // when handleCommonException reports it did not handle the error.
                        showFailure();
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void showCategories(List<ExamCategory> categories){
        hideLoading();
        // Copies into the activity's own list rather than keeping the response list, so the list
        // indexed by the click handler is the same object given to the adapter.
        this.categories.clear();
        this.categories.addAll(categories);
        adapter.setCategories(this.categories);
    }

    public void showLoading(){
        if(indicatorWrapper != null){
            indicatorWrapper.showLoading();
        }
    }

    private void showFailure(){
        if(indicatorWrapper != null){
            indicatorWrapper.showFailure();
        }
    }

    private void hideLoading(){
        if(indicatorWrapper != null){
            indicatorWrapper.hideLoading();
        }
    }
}
