/*
 * Builds the user plan page by inflating the user-plan layout and wrapping its process and
 * complete containers in a PlanCheckinCard and a PlanPageView.
 */
package com.solvilix.biz.plan.newplan.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.view.PlanCheckinCard;
import com.solvilix.biz.plan.view.PlanPageView;

/**
 * @desc 用户计划页面
 */
public class UserPlanViewImpl extends SBMvpView<Object> implements UserPlanView {

    private View view;
    private PlanCheckinCard processCard;
    private PlanPageView completeCard;

    public UserPlanViewImpl(Activity activity) {
        this(activity, LayoutInflater.from(activity).inflate(PlanResources.Layouts.biz_plan_fragment_user_plan, null));
    }

    /**
     * The given view must contain both container ids, because each card is built around the view
     * found under its id.
     */
    public UserPlanViewImpl(Activity activity, View view) {
        super(activity);
        this.view = view;
        processCard = new PlanCheckinCard(getActivity(), this.view.findViewById(PlanResources.Ids.container_userplan_process));
        completeCard = new PlanPageView(getActivity(), this.view.findViewById(PlanResources.Ids.container_userplan_complete));
    }
}
