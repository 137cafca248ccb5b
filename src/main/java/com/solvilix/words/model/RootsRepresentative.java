/*
 * Holds one sample word for a root: the word, its definition, a note, a learned flag and a
 * vocabulary id, with chainable setters.
 */
package com.solvilix.words.model;

public class RootsRepresentative {

    private String note;
    private String definition;
    private boolean hasLearned;
    private String word;
    private long vocabularyId;

    public String getNote() {
        return note;
    }

    public RootsRepresentative setNote(String note) {
        this.note = note;
        return this;
    }

    public String getDefinition() {
        return definition;
    }

    public RootsRepresentative setDefinition(String definition) {
        this.definition = definition;
        return this;
    }

    public boolean isHasLearned() {
        return hasLearned;
    }

    public RootsRepresentative setHasLearned(boolean hasLearned) {
        this.hasLearned = hasLearned;
        return this;

    }

    public String getWord() {
        return word;
    }

    public RootsRepresentative setWord(String word) {
        this.word = word;
        return this;

    }

    public long getVocabularyId() {
        return vocabularyId;
    }

    /**
     * Takes an int and widens it into the long field, so through this setter ids beyond the int
     * range cannot be stored even though the getter returns long.
     */
    public RootsRepresentative setVocabularyId(int vocabularyId) {
        this.vocabularyId = vocabularyId;
        return this;
    }
}
