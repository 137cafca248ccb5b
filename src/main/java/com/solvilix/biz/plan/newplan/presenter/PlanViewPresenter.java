/*
 * Presenter contract whose one call the plan page uses on retry.
 */
package com.solvilix.biz.plan.newplan.presenter;

import com.solvilix.tools.mvp.Marker;

/**
 * @desc 计划页面 presenter
 */
public interface PlanViewPresenter extends Marker {
    void onRequestNewPlan();
}
