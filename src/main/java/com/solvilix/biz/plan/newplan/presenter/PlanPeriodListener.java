/*
 * Callback through which plan cards report which period card was tapped.
 */
package com.solvilix.biz.plan.newplan.presenter;

/**
 * @desc 计划周期选择处理
 */
public interface PlanPeriodListener {
    void onPeriodSelected(int period);
}
