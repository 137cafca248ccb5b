package com.solvilix.biz.plan.newplan.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;

/**
 * @desc 计划页面 model
 */
public interface PlanModel extends UserMvpModel {
}
