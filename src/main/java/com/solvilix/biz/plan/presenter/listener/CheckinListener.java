package com.solvilix.biz.plan.presenter.listener;

import com.solvilix.base.mvp.Component;

/**
 * Called by the quit-plan view when the user confirms; the presenter quits the plan.
 */
public interface CheckinListener extends Component {
    void onCheckin();
}
