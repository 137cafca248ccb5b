package com.solvilix.biz.plan.newplan.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;

/**
 * @desc 加入新计划
 */
public interface NewPlanView extends SBMvpViewContract {
}
