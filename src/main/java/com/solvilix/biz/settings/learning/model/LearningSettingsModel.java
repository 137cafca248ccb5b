/*
 * Declares the learning settings data source as two Rx observables: the current BDC setting and
 * the user's applets.
 */
package com.solvilix.biz.settings.learning.model;

import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.market.applet.sdk.Applet;

import java.util.List;

import rx.Observable;

public interface LearningSettingsModel extends UserMvpModel {

    Observable<BdcSetting> loadBdcSetting();

    Observable<List<Applet>> loadApplets();
}
