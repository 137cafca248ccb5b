/*
 * Callback the presenter sets on the plan list view; onPlanChanged triggers a full refresh.
 */
package com.solvilix.biz.plan.presenter.listener;

import com.solvilix.base.mvp.Component;

public interface PlanChangeListener extends Component {

    void onPlanChanged();
}
