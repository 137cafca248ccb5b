/*
 * Model contract for the plan screen: a synchronous lookup of local plan metadata by key, three Rx
 * observables for user plans, typed plan lists and an extra request, and a boolean flag.
 */
package com.solvilix.biz.plan.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;

import java.util.List;

import rx.Observable;

public interface PlanDataService extends BasePresenter {

    BusinessPlanInfo getBusinessPlan(String planKey);

    Observable<List<UserPlan>> getUserPlans(String planKey);

    Observable<List<PlanInfo>> getPlanList(String planKey, int type);

    Observable<JsonElement> getPlanExtra(String planKey);

    boolean isEnabled();

}
