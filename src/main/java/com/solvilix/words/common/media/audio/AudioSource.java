/*
 * Describes one audio to play: an optional word and type, a relative path, a local fallback path
 * and a list of URLs, plus whether any of these was enough to locate it. An empty source is marked
 * invalid so the player rejects it.
 */
package com.solvilix.words.common.media.audio;

import android.text.TextUtils;

import com.solvilix.biz.common.constant.AudioType;

import java.util.ArrayList;
import java.util.List;

public class AudioSource {

    private String word;
    private AudioType audioType;
    private String path;
    private String fallbackPath;

    private List<String> urls = new ArrayList<>();

    private boolean valid = true;

    private AudioSource(String word, AudioType audioType, String path, String fallbackPath, List<String> urls) {
        // Priority order: word with type, then a relative path resolved under the storage root,
        // then a fallback path taken as is; with none of them valid becomes false.
        if (!TextUtils.isEmpty(word) && audioType != null) {
            this.word = word;
            this.audioType = audioType;
            this.path = AudioPathUtils.buildAudioFileName(word, audioType);
            this.fallbackPath = AudioPathUtils.resolveAudioFile(path);
        } else if (!TextUtils.isEmpty(path)) {
            this.path = path;
            this.fallbackPath = AudioPathUtils.resolveAudioFile(path);
        } else if (!TextUtils.isEmpty(fallbackPath)) {
            this.fallbackPath = fallbackPath;
        } else {
            valid = false;
        }

        // URLs are copied, so later changes to the caller's list do not reach this source.
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    /**
     * 如果没有单词信息，可以直接通过path和urlList创建
     */
    public AudioSource(String path, String fallbackPath, List<String> urls) {
        this(null, null, path, fallbackPath, urls);
    }


    boolean isValid() {
        return this.valid;
    }

    public String getFallbackPath() {
        return fallbackPath;
    }


    @Override
    public String toString() {
        return super.toString() + " , " + word + " , " + path + " , " + fallbackPath + " , " + urls;
    }

    public List<String> getUrls() {
        // Returns a copy, so callers cannot change the stored URLs.
        return new ArrayList<>(this.urls);
    }

    public String getPath() {
        return path;
    }
}
