/*
 * Model contract for the choice screen, exposing the configured audio type.
 */
package com.solvilix.words.phrase.learning.choice.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface ChoiceModel extends UserMvpModel {

    AudioType getAudioType();
}
