/*
 * Holds one word entry to be memorized: its id, the word text, a meaning, an audio URL and a
 * multi-address audio object, with chaining setters for each field.
 */
package com.solvilix.words.common.model;

import org.apache.commons.lang.StringUtils;

/**
 * 背诵单词数据
 */
public class WordEntry {

    private long id;
    private String word;
    private String meaning;
    private String audioUrl;
    private MultiAudioAddr audioAddr;

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    public WordEntry setMeaning(String meaning) {
        this.meaning = meaning;
        return this;
    }

    public long getId() {
        return id;
    }

    public WordEntry setId(long id) {
        this.id = id;
        return this;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public WordEntry setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        return this;
    }

    /**
     * @param word 单词
     */
    public WordEntry setWordWithContext(String word, String prefix, String suffix,
            String vocab) {
        // Stores the word as given, blank included, and the call returns this; prefix, suffix and
        // vocab change no stored field.
        this.word = word;
        if (StringUtils.isBlank(word)) {
            String fullTxt = prefix + "<vocab>" + vocab + "</vocab>" + suffix;
        }
        return this;
    }

    public MultiAudioAddr getAudioAddr() {
        return audioAddr;
    }

    public WordEntry setAudioAddr(MultiAudioAddr audioAddr) {
        this.audioAddr = audioAddr;
        return this;
    }
}
