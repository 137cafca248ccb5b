/*
 * Reads the audio type from the stored settings using the application context on each call, rather
 * than caching it in a field.
 */
package com.solvilix.words.phrase.learning.choice.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;

public class ChoiceModelImpl extends SBMvpModel implements ChoiceModel {

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }
}
