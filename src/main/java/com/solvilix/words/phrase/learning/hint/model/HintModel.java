/*
 * Gives the hint screen the chosen audio accent and the local directories for phrase audio and
 * example audio.
 */
package com.solvilix.words.phrase.learning.hint.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface HintModel extends UserMvpModel {

    AudioType getAudioType();

    String getPhraseAudioUrl();

    String getExampleAudioUrl();


}
