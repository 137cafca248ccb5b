/*
 * Holds one example sentence of a word: its text, Chinese translation, the sense and word it
 * belongs to, and its pronunciations. It also holds a source whose type S the using code chooses.
 * The class is a plain bean whose setters store values without checks.
 */
package com.solvilix.bay.biz.words.model;

import java.util.List;

/**
 * An example sentence of a word: plain, from a scene or from a film. Its source is the user who
 * wrote it or the film it comes from.
 */
public class ExampleSentence<S> {
    /**
     * The kind of sentence. It is set only through setType.
     */
    public enum Type { NORMAL, SCENE, MOVIE }

    private String id;
    /**
     * Numeric id kept beside the string id. It is 0 until set.
     */
    private long numberId;
    private Type type;
    private String content;
    private String cnTranslation;
    private Interpretation interpretation;
    private List<Pronunciation> pronunciationList;
    private Vocabulary vocabulary;
    /**
     * The sentence's source, typed by S.
     */
    private S source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getNumberId() {
        return numberId;
    }

    /**
     * Unboxes the Long, so passing null throws NullPointerException.
     */
    public void setNumberId(Long numberId) {
        this.numberId = numberId;
    }

    public void setNumberId(String numberId) {
        // Parses decimal text, so "123" gives 123. Null, empty or non-numeric text throws
        // NumberFormatException and leaves the old value in place.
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

    public String getCnTranslation() {
        return cnTranslation;
    }

    public void setCnTranslation(String cnTranslation) {
        this.cnTranslation = cnTranslation;
    }

    public void setInterpretation(Interpretation interpretation) {
        this.interpretation = interpretation;
    }

    public List<Pronunciation> getPronunciationList() {
        return pronunciationList;
    }

    public void setPronunciationList(List<Pronunciation> pronunciationList) {
        this.pronunciationList = pronunciationList;
    }

    public Vocabulary getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(Vocabulary vocabulary) {
        this.vocabulary = vocabulary;
    }

    public S getSource() {
        return source;
    }

    public void setSource(S source) {
        this.source = source;
    }
}
