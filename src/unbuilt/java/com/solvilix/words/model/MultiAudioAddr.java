/*
 * Groups an audio name and type with a list of URLs.
 */
package com.solvilix.words.model;

import com.solvilix.community.AudioPlayer.AudioType;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio addresses with labels, more readable
 */
public class MultiAudioAddr {

    public AudioType audioType;
    public String audioName;
    public List<String> audioUrlList = new ArrayList<>();

    public MultiAudioAddr(String name, AudioType audioType, List<String> list) {
        this.audioName = name;
        this.audioType = audioType;
        // The URLs are copied into this object's own list, so later changes to the caller's list
        // do not show here; a null list leaves it empty.
        if (list != null) {
            this.audioUrlList.addAll(list);
        }
    }
}
