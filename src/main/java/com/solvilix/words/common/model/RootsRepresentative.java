/*
 * A representative word for a root: note, definition, learned flag, word and vocabulary id,
 * reached through getters and chainable setters.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class RootsRepresentative extends Model {

    private String note;

    private String definition;

    private boolean hasLearned;

    private String word;

    private long vocabularyId;

    public String getNote() {
        return note;
    }

    /**
     * Each setter returns this so calls can chain, for example new
     * RootsRepresentative().setWord(w).setHasLearned(true).setVocabularyId(3).
     */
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

    /**
     * Because the getter is named isHasLearned, bean-style introspection reports the property name
     * as hasLearned.
     */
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

    public RootsRepresentative setVocabularyId(long vocabularyId) {
        this.vocabularyId = vocabularyId;
        return this;
    }

}
