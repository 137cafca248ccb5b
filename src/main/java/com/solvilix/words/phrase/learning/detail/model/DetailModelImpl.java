/*
 * Answers the detail screen's two setting queries through the application context: the stored
 * audio type comes from BdcSettingStore, and the market applet flag is the result of
 * AppletFeatures.isCollinsEnabled.
 */
package com.solvilix.words.phrase.learning.detail.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.AppletFeatures;

public class DetailModelImpl extends SBMvpModel implements DetailModel {
    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public Boolean isMarketAppletOpen() {
        return AppletFeatures.isCollinsEnabled(AppContextHolder.getContext());
    }
}
