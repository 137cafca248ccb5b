/*
 * Carries the learning settings: daily quota, target level label, Chinese-definition display and
 * auto-play flags for words and examples.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class BdcSettingInfo extends Model {

    public int quota;
    public String targetLevelDisplay;
    public boolean cnDefinitionStatus;
    public boolean autoPlayWord;
    public boolean autoPlayExample;
}
