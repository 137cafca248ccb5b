/*
 * Plain data holder for one vocabulary entry: its two ids, its kind, its text, a linked entry kept
 * in difformSynonym, and lists of senses, example sentences and notes. Each setter stores the
 * reference it is given, so a list passed in is the same list that the getter later returns.
 */
package com.solvilix.bay.biz.words.model;

import java.util.List;

/**
 * A word, phrase, idiom or slang entry with its senses, example sentences and notes.
 */
public class Vocabulary {
    public enum Type { WORD, PHRASE, IDIOM, SLANG }

    private String id;
    /**
     * Primitive, so it reads 0 until one of the three setters below runs.
     */
    private long numberId;
    private Type type;
    private String content;
    private Vocabulary difformSynonym;
    private List<Interpretation> interpretationList;
    private List<ExampleSentence> exampleSentenceList;
    private List<VocabularyNote> vocabularyNoteList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getNumberId() {
        return numberId;
    }

    public void setNumberId(long numberId) {
        this.numberId = numberId;
    }

    /**
     * Unboxes the argument, so a null Long throws NullPointerException here. A bare null literal
     * matches both this overload and the String one, so it does not compile.
     */
    public void setNumberId(Long numberId) {
        this.numberId = numberId;
    }

    /**
     * Parses decimal text, so "42" stores 42. Non-numeric, empty or null text throws
     * NumberFormatException.
     */
    public void setNumberId(String numberId) {
        this.numberId = Long.parseLong(numberId);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDifformSynonym(Vocabulary difformSynonym) {
        this.difformSynonym = difformSynonym;
    }

    public List<Interpretation> getInterpretationList() {
        return interpretationList;
    }

    public void setInterpretationList(List<Interpretation> interpretationList) {
        this.interpretationList = interpretationList;
    }

    public List<ExampleSentence> getExampleSentenceList() {
        return exampleSentenceList;
    }

    public void setExampleSentenceList(List<ExampleSentence> exampleSentenceList) {
        this.exampleSentenceList = exampleSentenceList;
    }

    public List<VocabularyNote> getVocabularyNoteList() {
        return vocabularyNoteList;
    }

    public void setVocabularyNoteList(List<VocabularyNote> vocabularyNoteList) {
        this.vocabularyNoteList = vocabularyNoteList;
    }
}
