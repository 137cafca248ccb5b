/*
 * Gives the listening screen the chosen audio accent and the local directory for its phrase audio.
 */
package com.solvilix.words.phrase.learning.listening.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface ListeningModel extends UserMvpModel {

    AudioType getAudioType();

    String getPhraseAudioUrl();

}
