/*
 * A plain holder for one word, filled through setters and read through getters; SharedNoteFragment
 * reads its vocabularyId to ask the server for that word's shared notes. Until set, the fields
 * keep Java defaults: null text, 0 for the id and sense count, and no audio.
 */
package com.solvilix.words.model;

/**
 * The word shown in the older review: its text, pronunciation, definitions and audio.
 */
public class VocabularyData {

    /**
     * Kept as a long; SharedNoteFragment hands it to getSharedNotes as it stands.
     */
    private long vocabularyId;
    private String content;
    private String pron;
    private String enPos;
    private String enDefn;
    private String cnDefinition;
    private int numSense;
    /**
     * hasAudio and audioName are set on their own; nothing here ties one to the other.
     */
    private boolean hasAudio;
    private String audioName;

    public long getVocabularyId() {
        return vocabularyId;
    }

    public void setVocabularyId(long vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPron() {
        return pron;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public void setEnPos(String enPos) {
        this.enPos = enPos;
    }

    public String getEnDefn() {
        return enDefn;
    }

    public void setEnDefn(String enDefn) {
        this.enDefn = enDefn;
    }

    public String getCnDefinition() {
        return cnDefinition;
    }

    public void setCnDefinition(String cnDefinition) {
        this.cnDefinition = cnDefinition;
    }

    public void setNumSense(int numSense) {
        this.numSense = numSense;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }
}
