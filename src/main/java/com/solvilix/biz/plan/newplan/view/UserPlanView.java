package com.solvilix.biz.plan.newplan.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;

/**
 * @desc 用户计划
 */
public interface UserPlanView extends SBMvpViewContract<Object> {
}
