/*
 * Model contract for the home screen: loads and stores the current setting and records which tab
 * was opened.
 */
package com.solvilix.words.home.thiz.model;

import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.Observable;

public interface HomeModel extends UserMvpModel {

    /**
     * 加载 settings 并保存到本地
     */
    Observable<BdcSetting> loadSettings();

    void saveSetting(BdcSetting setting);

    void openTab(int tabIndex);
}
