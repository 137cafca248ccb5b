/*
 * Hosts either the user's current plan or the new-plan offers in one container, chosen by whether
 * the user has any plans. It owns both child views and attaches them as plugins. On a failure
 * retry it asks its PlanChangeListener component to reload through onPlanChanged.
 */
package com.solvilix.biz.plan.view.legacy;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.presenter.listener.PlanChangeListener;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;
import com.solvilix.biz.plan.view2.PlanListView;

import java.util.List;

public class LegacyPlanListView extends AbstractLoadingView<PlanChangeListener> implements PlanListView {

    private View view;
    private LinearLayout container;
    private LegacyUserPlanView quitPlanView;
    private NormalPlanView newPlanView;

    @Override
    protected int getIndicatorViewId() {
        return PlanResources.Ids.indicator_wrapper_plan_host;
    }

    public LegacyPlanListView(Activity activity, View view) {
        super(activity);
        this.view = view;
        container = (LinearLayout) this.view.findViewById(PlanResources.Ids.container);
        quitPlanView = new LegacyUserPlanView(activity);
        newPlanView = new NormalPlanView(activity);
        // The retry is skipped while no component is attached.
        setRetryListener(new LoadingView2.FailureHandler() {
            @Override
            public void onFailureRetry() {
                if (getComponent() != null) {
                    getComponent().onPlanChanged();
                }
            }
        });
        attachPlugin(quitPlanView);
        attachPlugin(newPlanView);
    }

    /**
     * userPlans must be non-null. Clearing first keeps exactly one child in the container. An
     * empty list shows the new-plan view with the offers; otherwise the user plan view receives
     * both lists.
     */
    @Override
    public void showPlans(List<UserPlan> userPlans, List<PlanInfo> planInfo) {
        container.removeAllViews();
        if (userPlans.isEmpty()) {
            container.addView(newPlanView.focusPasswordInput());
            newPlanView.showPlanDescriptions(planInfo);
        } else {
            container.addView(quitPlanView.focusPasswordInput());
            quitPlanView.showPlans(userPlans, planInfo);
        }
    }

}
