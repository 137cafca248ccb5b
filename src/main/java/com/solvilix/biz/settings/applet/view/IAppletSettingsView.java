package com.solvilix.biz.settings.applet.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.settings.applet.presenter.AppletSettingsListener;

/** The applet settings screen: the on/off switch, the definition rows and the applet's pages. */
public interface IAppletSettingsView extends SBMvpViewContract<AppletSettingsListener> {

    void bindData(Data data);

    void openAppletMain();

    void finishRefresh();

    void openAppletThird();

    class Data {
        public boolean isSwitchOpened;
        /** 1: no definition rows; 2: English checked; 3: Chinese-English checked. */
        public int definitionStatus;
        public boolean isRechargeVisiable;
    }
}
