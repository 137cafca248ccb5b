/*
 * Marker interface with no members, tying the presenter into BaseView.
 */
package com.solvilix.biz.plan.presenter;

import com.solvilix.biz.common.presenter.BaseView;

public interface PlanPresenter extends BaseView {

}
