/*
 * Implements the listening model with no state of its own, reading the accent setting and building
 * the phrase directory path from the application context on every call.
 */
package com.solvilix.words.phrase.learning.listening.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;

public class ListeningModelImpl extends SBMvpModel implements ListeningModel {

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public String getPhraseAudioUrl() {
        // Uses selector 3, the same one HintModelImpl uses for example audio.
        return PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3);
    }

}
