/*
 * Shows the user's past plan records for the current app plan, grouped by year. onCreate binds the
 * views and calls loadPlans, which the indicator's failure listener also reruns. loadPlans fetches
 * the user's plans into userPlans and then chains a plan-info request. When that request succeeds,
 * buildHistoryList groups every plan that is not in process by the year of its join date into
 * plansByYear. It then inflates one section per year through addYearGroup, which adds a row per
 * plan that opens PlanDetailActivity. The indicator wrapper switches between the loading, content
 * and failure states.
 */
package com.solvilix.biz.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.plan.http.PlanService;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;
import com.solvilix.biz.plan.PlanHelper;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 历史学习记录页面
 */
public class HistoryPlanActivity extends BaseActivity {

    private LinearLayout recordsContainer;
    private IndicatorWrapper indicatorWrapper;

    /**
     * Maps a year key to that year's plans; a year keeps the position where it first appears in
     * userPlans, and sections are shown in that order.
     */
    private LinkedHashMap<String, List<UserPlan>> plansByYear = new LinkedHashMap<>();
    /**
     * Filled inside the request chain and read by buildHistoryList once the chain succeeds.
     */
    private List<UserPlan> userPlans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_history_plan);
        recordsContainer = (LinearLayout) findViewById(R2.id.container_records_bar);
        indicatorWrapper = (IndicatorWrapper) findViewById(R2.id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                // Retrying reruns the whole two-step fetch from the start.
                loadPlans();
            }
        });
        loadPlans();
    }

    private void loadPlans() {
        showLoading();
        // The plan code chooses both which user plans are fetched and the info type requested in
        // the second step.
        final String planCode = PlanHelper.getAppPlanInfo(this).plan;
        // Results are delivered on the main thread, and the subscription ends when the activity is
        // destroyed, so no callback touches its views afterward.
        PlanService.getInstance(this)
                .fetchUserPlan(planCode)
                .flatMap(new Func1<List<UserPlan>, Observable<List<PlanInfo>>>() {
                    @Override
                    public Observable<List<PlanInfo>> call(List<UserPlan> userPlans) {
                        // Clears before adding, so a retry starts from the latest server list
                        // rather than appending to the old one.
                        HistoryPlanActivity.this.userPlans.clear();
                        HistoryPlanActivity.this.userPlans.addAll(userPlans);
                        // "sentence" maps to type 0; any other code, including null, maps to 1.
                        int type = (StringUtils.equals(planCode, "sentence")) ? 0 : 1;
                        return PlanService.getInstance(HistoryPlanActivity.this).fetchPlanInfo(planCode, type);
                    }
                })
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<PlanInfo>>() {
                    @Override
                    public void onSuccess(List<PlanInfo> data) {
                        // Runs only after both requests succeed and on the main thread, because it
                        // inflates and attaches views.
                        buildHistoryList();
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                    }
                });
    }

    private void buildHistoryList() {
        for (UserPlan plan : userPlans) {
            // Plans still in process are left out, so only plans that have ended appear in the
            // history.
            if (!plan.isInProcess()) {
                // The key is whatever PlanHelper.getYear returns for the join date; plans with
                // equal keys share one list.
                String key = PlanHelper.getYear(plan.dateJoined);
                if (plansByYear.containsKey(key)) {
                    plansByYear.get(key).add(plan);
                } else {
                    List<UserPlan> plans = new ArrayList<>();
                    plans.add(plan);
                    plansByYear.put(key, plans);
                }
            }
        }

        for (Map.Entry<String, List<UserPlan>> yearEntry : plansByYear.entrySet()) {
            // Each year gets its own inflated section, which is filled before it is attached to
            // the container.
            LinearLayout yearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R2.layout.biz_layout_plan_history_item, null);
            addYearGroup(yearLayout, yearEntry);
            recordsContainer.addView(yearLayout);
        }
    }

    private void addYearGroup(LinearLayout yearLayout, final Map.Entry<String, List<UserPlan>> yearEntry) {
        TextView yearText = (TextView) yearLayout.findViewById(R2.id.tv_history_year);
        // The header is the year key, followed by 年 and the current app plan's title.
        yearText.setText(String.format("%s年%s", yearEntry.getKey(), PlanHelper.getAppPlanInfo(this).title));

        for (final UserPlan plan : yearEntry.getValue()) {
            View view = LayoutInflater.from(this).inflate(R2.layout.biz_item_plan_record, null);
            TextView joinedDate = (TextView) view.findViewById(R2.id.joined_date);
            TextView expiredDate = (TextView) view.findViewById(R2.id.expired_date);
            ImageView statusImage = (ImageView) view.findViewById(R2.id.stats);
            // substring(5) drops the first five characters of the formatted date; a text such as
            // 2014.08.12 would show as 08.12. A formatted value shorter than five characters
            // throws.
            joinedDate.setText(PlanHelper.formatDate(plan.dateJoined).substring(5));
            expiredDate.setText(PlanHelper.formatDate(plan.dateExpired).substring(5));

            // Finished plans get the green-gray text and the complete icon. Unfinished failed
            // plans get the muted text and the uncomplete icon. Any other state keeps the layout's
            // defaults.
            if(plan.isFinished()){
                if(!plan.isInProcess()){
                    joinedDate.setTextColor(getResources().getColor(R2.color.color_298_green_222_gray));
                    expiredDate.setTextColor(getResources().getColor(R2.color.color_298_green_222_gray));
                    statusImage.setImageResource(R2.drawable.biz_icon_plan_status_complete);
                }
            } else {
                if (plan.isFailed()){
                    joinedDate.setTextColor(getResources().getColor(R2.color.color_base_text3));
                    expiredDate.setTextColor(getResources().getColor(R2.color.color_base_text3));
                    statusImage.setImageResource(R2.drawable.biz_icon_plan_status_uncomplete);
                }
            }

            // 只响应过期的点击事件
            if (!plan.isInProcess()) {
                // Every plan here has already passed the not-in-process filter in
                // buildHistoryList, so each one gets a row, and tapping it opens that plan's
                // detail page.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent planDetailIntent = PlanDetailActivity.createIntent(HistoryPlanActivity.this, plan);
                        startActivity(planDetailIntent);
                    }
                });
                yearLayout.addView(view);
            }
        }
    }

    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailureIndicator();
        }
    }

    /**
     * Builds an intent with no extras; the page loads everything it needs on its own.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HistoryPlanActivity.class);
        return intent;
    }
}
