/*
 * Implements the self-test model by reading both values through the application context on each
 * call, with no caching: the audio type comes from stored settings and the directory from the
 * phrase file helper.
 */
package com.solvilix.words.phrase.learning.selftest.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;

public class SelftestModelImpl extends SBMvpModel implements SelftestModel {

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public String getDownloadDir() {
        return PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3);
    }
}
