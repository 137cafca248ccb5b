/*
 * Contract for a loading view, driven by a PlanChangeListener, that shows the user's plans
 * together with the available plan offers.
 */
package com.solvilix.biz.plan.view2;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.plan.presenter.listener.PlanChangeListener;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;

import java.util.List;

public interface PlanListView extends LoadingView2<PlanChangeListener> {

    void showPlans(List<UserPlan> userPlans, List<PlanInfo> pinInfo);
}
