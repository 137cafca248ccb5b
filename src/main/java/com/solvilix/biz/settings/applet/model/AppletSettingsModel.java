/*
 * Marker model type for the applet settings screen, adding nothing to UserMvpModel.
 */
package com.solvilix.biz.settings.applet.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface AppletSettingsModel extends UserMvpModel {
}
