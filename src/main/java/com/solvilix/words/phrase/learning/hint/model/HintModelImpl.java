/*
 * Implements the hint model with no state of its own: each call reads the accent setting from
 * BdcSettingStore, or builds a phrase directory path through PhraseFileUtil, using the application
 * context.
 */
package com.solvilix.words.phrase.learning.hint.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;

public class HintModelImpl extends SBMvpModel implements HintModel {

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public String getPhraseAudioUrl() {
        // Phrase audio and example audio pass different selectors, 2 here and 3 below, so their
        // files resolve to different directories.
        return PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 2);
    }

    @Override
    public String getExampleAudioUrl() {
        return PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3);
    }
}
