package com.solvilix.biz.settings.learning.model;

import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.market.applet.sdk.Applet;

import java.util.List;

import rx.c_2;

/**
 * Model contract for learning settings: the current BdcSetting and the applet list.
 */
public interface LearningSettingsModel extends UserMvpModel {

    c_2<BdcSetting> loadBdcSetting();

    c_2<List<Applet>> loadApplets();
}
