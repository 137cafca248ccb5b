/*
 * Shows the user's insurances as a paged list with pull-to-refresh and load-more. Both gestures go
 * through loadPage, passing the loader object that reports start, success and failure. The page
 * field tracks the last page merged into the list: a refresh resets it to 1 and load-more asks for
 * page + 1. The activity registers with EventBusUtils in onCreate and unregisters in onDestroy,
 * refreshing whenever an InsuranceRefreshEvent arrives. The menu's add item opens
 * InsuranceCategoryActivity.
 */
package com.solvilix.biz.insurance.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.InsuranceApi;
import com.solvilix.biz.common.cview.loading.LoadMoreLoader;
import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.LoadingFooter;
import com.solvilix.biz.common.cview.loading.RefreshLoader;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.model.Insurance;
import com.solvilix.biz.common.model.InsurancePage;
import com.solvilix.biz.insurance.detail.InsuranceDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class InsuranceListActivity extends BaseActivity {

    /**
     * All loaded pages are kept in order here; the item click handler indexes it by adapter
     * position.
     */
    private List<Insurance> insurances = new ArrayList<Insurance>();
    /**
     * Changes only in handlePage, so a failed load-more leaves it alone and the next attempt asks
     * for the same page again.
     */
    private int page = 1;

    private InsuranceListAdapter adapter;
    private LoadingRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_insurance_list);

        recyclerView = (LoadingRecyclerView)findViewById(R2.id.insurance_list);
        adapter = new InsuranceListAdapter(this);
        recyclerView.setListener(new LoadingListener() {
            @Override
            public void onRefresh(RefreshLoader action) {
                // A refresh always asks for page 1, which handlePage treats as replacing the whole
                // list.
                loadPage(1, action);
            }

            @Override
            public void onLoadMore(LoadMoreLoader action) {
                loadPage(page + 1, action);
            }

            @Override
            public void onFooter(LoadingFooter footer) {
            }
        });
        adapter.setOnItemClickListener(new com.solvilix.base.android.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Insurance insurance = insurances.get(index);
                startActivity(InsuranceDetailActivity.newIntent(InsuranceListActivity.this, insurance.id, insurance.exam.name));
            }
        });
        recyclerView.setAdapter(adapter);
        // The initial load goes through refresh so the loader's refresh UI and onRefresh run just
        // as on a user pull.
        recyclerView.refresh();
        // Registration comes after the view and adapter are set up, because an incoming refresh
        // event uses recyclerView.
        EventBusUtils.register(this);
    }

    private void loadPage(final int page, final RefreshLoader status){
        // The loader is started before the request and later gets either success or fail from the
        // callbacks.
        status.start();
        InsuranceApi.getInstance(this)
                .getInsurances(page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<InsurancePage>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<InsurancePage>() {
                    @Override
                    public void onSuccess(InsurancePage insurancePage) {
                        handlePage(insurancePage, status, page);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        status.fail();
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void handlePage(InsurancePage insurancePage, RefreshLoader status, int requestedPage){
        status.success();
        // Page 1 (a refresh) replaces the list; any other page is appended.
        if(requestedPage == 1){
            this.page = 1;
            insurances.clear();
        }else{
            // Advances by one instead of copying requestedPage, so after page 2 is appended the
            // field holds 2.
            this.page++;
        }
        insurances.addAll(insurancePage.objects);
        // Once the accumulated count reaches the server's total, e.g. 20 of 20, load-more is
        // switched off.
        if(insurances.size() >= insurancePage.total){
            recyclerView.noMore();
        }
        // The adapter receives the same list object each time, after the merge.
        if(adapter != null){
            adapter.setInsurances(insurances);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R2.menu.biz_actionbar_insurance_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }else if(item.getItemId() == R2.id.add_insurance){
            startActivity(new Intent(this, InsuranceCategoryActivity.class));
        }else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    public void onBackPressed() {
        try{
            // Sends a CLEAR_TOP "backhome" intent whose data URI is built from the package name;
            // if starting it throws, the screen simply finishes.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.solvilix.backhome");
            Uri data=Uri.parse("solvilix://" + this.getPackageName());
            intent.setData(data);
            startActivity(intent);
        }catch (Exception e){
            finish();
        }
    }

    /**
     * Runs a full refresh from page 1 when an InsuranceRefreshEvent arrives, such as the one
     * posted after a plan is given up.
     */
    public void onEventMainThread(InsuranceRefreshEvent event){
        recyclerView.refresh();
    }
}
