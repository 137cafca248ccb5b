/*
 * Implements the plan model by delegating local lookups to PlanHelper and network calls to the
 * PlanService instance obtained with the application context. Each remote method fetches that
 * instance per call and returns its observable as is, leaving threading and subscription to the
 * caller. isEnabled ignores any plan key and reflects PlanHelper's own state.
 */
package com.solvilix.biz.plan.model.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.http.PlanService;
import com.solvilix.biz.plan.model.PlanDataService;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;

import java.util.List;

import rx.Observable;

public class PlanDataServiceImpl extends AbstractPresenter implements PlanDataService {

    @Override
    public BusinessPlanInfo getBusinessPlan(String planKey) {
        // Synchronous, so the presenter can call it on the main thread before starting any
        // request.
        return PlanHelper.getPlanInfo(planKey);
    }

    @Override
    public Observable<List<UserPlan>> getUserPlans(String planKey) {
        PlanService planService = PlanService.getInstance(AppContextHolder.getContext());
        return planService.fetchUserPlan(planKey);
    }

    @Override
    public Observable<List<PlanInfo>> getPlanList(String planKey, int type) {
        PlanService planService = PlanService.getInstance(AppContextHolder.getContext());
        return planService.fetchPlanInfo(planKey, type);
    }

    @Override
    public Observable<JsonElement> getPlanExtra(String planKey) {
        PlanService planService = PlanService.getInstance(AppContextHolder.getContext());
        // The extra request is PlanService.quitUserPlan, so the presenter's check-in path quits
        // the user's plan.
        return planService.quitUserPlan(planKey);
    }

    @Override
    public boolean isEnabled() {
        // Takes no plan key; the answer depends only on PlanHelper, not on the plan selected in
        // the presenter.
        return PlanHelper.isSentencePlan();
    }
}
