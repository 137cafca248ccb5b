/*
 * Presenter contract for the applet settings screen, typed on its model and view, that adds
 * setApplet to supply the applet and the definition flag.
 */
package com.solvilix.biz.settings.applet.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.settings.applet.model.AppletSettingsModel;
import com.solvilix.biz.settings.applet.view.IAppletSettingsView;

public interface AppletSettingsContract
        extends PresenterContract<AppletSettingsModel, IAppletSettingsView> {
    void setApplet(Applet applet, boolean cnDefinitionStatus);
}
