/*
 * Builds the plan page shell. It inflates the plan layout, creates a user plan view and a new plan
 * view, and registers both as inner views. On a failure retry it calls onRequestNewPlan on the
 * PlanViewPresenter, and skips the call while no presenter is attached.
 */
package com.solvilix.biz.plan.newplan.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.newplan.presenter.PlanViewPresenter;

/**
 * @desc 计划页面
 */
public class PlanViewImpl extends SBMvpView<PlanViewPresenter> implements PlanView {

    private View view;
    private LinearLayout container;
    private UserPlanViewImpl userPlanView;
    private NewPlanViewImpl newPlanView;

    /**
     * Overrides the base hook with the plan host's indicator wrapper id.
     */
    @Override
    protected int getIndicatorViewId() {
        return PlanResources.Ids.indicator_wrapper_plan_host;
    }

    public PlanViewImpl(Activity activity) {
        this(activity, LayoutInflater.from(activity).inflate(PlanResources.Layouts.biz_plan_layout_plan_view, null));
    }

    public PlanViewImpl(Activity activity, View view) {
        super(activity);
        this.view = view;
        container = (LinearLayout) this.view.findViewById(PlanResources.Ids.container);
        // Each child inflates its own layout from the activity, separately from this page's view.
        userPlanView = new UserPlanViewImpl(activity);
        newPlanView = new NewPlanViewImpl(activity);
        setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                if (getPresenter() != null) {
                    getPresenter().onRequestNewPlan();
                }
            }
        });
        addInnerView(userPlanView);
        addInnerView(newPlanView);
    }

}
