/*
 * Loading view contract, driven by a CheckinListener, that can show a quit-plan confirmation.
 */
package com.solvilix.biz.plan.view2;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.plan.presenter.listener.CheckinListener;

public interface QuitPlanView extends LoadingView2<CheckinListener> {

    void showQuitDialog(boolean complete, int currentDay);
}
