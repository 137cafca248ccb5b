/*
 * Marker contract for the plan host view, adding nothing to LoadingView2.
 */
package com.solvilix.biz.plan.view2;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface PlanHostView extends LoadingView2 {
}
