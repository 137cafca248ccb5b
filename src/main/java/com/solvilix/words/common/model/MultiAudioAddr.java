/*
 * Groups one audio name and audio type with a list of URLs.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.constant.AudioType;

import java.util.ArrayList;
import java.util.List;

public class MultiAudioAddr extends Model {
    public String audioName;
    public AudioType audioType;
    public List<String> audioUrlList = new ArrayList<>();

    public MultiAudioAddr(String name, AudioType audioType, List<String> audioUrlList) {
        this.audioName = name;
        this.audioType = audioType;
        // A null list leaves audioUrlList empty rather than null. The given entries are copied
        // into this object's own list, so later changes to the caller's list do not affect it.
        if (audioUrlList != null) {
            this.audioUrlList.addAll(audioUrlList);
        }
    }
}
