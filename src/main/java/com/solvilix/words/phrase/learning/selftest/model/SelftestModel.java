/*
 * Model contract that gives the self-test screen its audio type setting and the download directory
 * for phrase audio.
 */
package com.solvilix.words.phrase.learning.selftest.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface SelftestModel extends UserMvpModel {

    AudioType getAudioType();

    String getDownloadDir();
}
