/*
 * Plain data holder for one pronunciation of an entry: its accent, the phonetic symbol text and
 * its audio, each stored and read through a getter and setter that does no checks.
 */
package com.solvilix.bay.biz.words.model;

/**
 * A UK or US pronunciation: phonetic symbol and audio.
 */
public class Pronunciation {
    public enum Type { UK, US }

    private Type type;
    private String phoneticSymbol;
    private Audio audio;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPhoneticSymbol() {
        return phoneticSymbol;
    }

    public void setPhoneticSymbol(String phoneticSymbol) {
        this.phoneticSymbol = phoneticSymbol;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
}
