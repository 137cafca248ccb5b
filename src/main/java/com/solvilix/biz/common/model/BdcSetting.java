/*
 * Learning settings: target level and its display text, target retention, review mode, quota, and
 * switches for definitions, notes and audio. Notes and word auto-play default to on.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class BdcSetting extends Model{
    public int targetLevel;
    public String targetLevelDisplay;
    public int targetRetention;
    public int reviewMode;
    public int quota;
    public boolean cnDefinitionStatus;
    public boolean showNote = true;
    public boolean autoPlayWord = true;//自动播放发音
    public boolean autoPlayExample;

    public String autoPlayMode;
}
