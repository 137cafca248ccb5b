/*
 * A callback that receives the index of the selected plan.
 */
package com.solvilix.biz.plan;

public interface PlanSelectListener {

    void onPlanSelected(int index);
}
