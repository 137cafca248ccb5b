/*
 * The applet settings model; it adds nothing to SBMvpModel.
 */
package com.solvilix.biz.settings.applet.model;

import com.solvilix.biz.common.mvp3.SBMvpModel;

public class AppletModelImpl extends SBMvpModel implements AppletSettingsModel {
}
