package com.solvilix.biz.plan.newplan.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.plan.newplan.presenter.PlanViewPresenter;

/**
 * @desc 计划页 view
 */
public interface PlanView extends SBMvpViewContract<PlanViewPresenter> {
}
