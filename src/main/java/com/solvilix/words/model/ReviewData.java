/*
 * A plain holder filled through one setter per part; each setter replaces the part it names, and
 * getVocabulary returns the word stored by setVocabularyData, or null until that has been called.
 */
package com.solvilix.words.model;

import com.solvilix.words.common.model.AffixesData;

/**
 * The content of one review held by ReviewWrapper: the word, its examples, notes, roots and affixes.
 */
public class ReviewData {

    private VocabularyData vocabulary;
    private ExampleData exampleData;
    private NoteData noteData;
    private RootsData rootsData;
    private AffixesData affixesData;

    public VocabularyData getVocabulary() {
        return vocabulary;
    }

    public void setVocabularyData(VocabularyData vocabulary) {
        this.vocabulary = vocabulary;
    }

    public void setExampleData(ExampleData exampleData) {
        this.exampleData = exampleData;
    }

    public void setNoteData(NoteData noteData) {
        this.noteData = noteData;
    }

    public void setRootsData(RootsData rootsData) {
        this.rootsData = rootsData;
    }

    public void setAffixesData(AffixesData affixesData) {
        this.affixesData = affixesData;
    }
}
