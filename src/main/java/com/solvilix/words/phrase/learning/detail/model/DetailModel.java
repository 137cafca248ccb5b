/*
 * Declares the two settings the phrase detail screen reads: the audio type and whether the market
 * applet is open.
 */
package com.solvilix.words.phrase.learning.detail.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface DetailModel extends UserMvpModel {

    AudioType getAudioType();

    Boolean isMarketAppletOpen();

}
