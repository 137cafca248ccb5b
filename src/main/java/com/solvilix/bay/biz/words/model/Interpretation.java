/*
 * Holds one sense of a word as a plain bean: the dictionary it comes from, its part of speech, its
 * definition texts and its pronunciations. Content pairs each text with a Language, so one sense
 * can carry English and Chinese definitions side by side.
 */
package com.solvilix.bay.biz.words.model;

import java.util.List;

/**
 * One sense of a word from one dictionary: part of speech, its texts per language and the
 * pronunciations that go with it.
 */
public class Interpretation {
    private String id;
    private String dictionary;
    private String partOfSpeech;
    /**
     * One entry per definition text. Nothing here stops two entries from having the same language.
     */
    private List<Content> contentList;
    /**
     * Pronunciations tied to this sense. ExampleSentence keeps a list of the same type.
     */
    private List<Pronunciation> pronunciationList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public List<Content> getContentList() {
        return contentList;
    }

    public void setContentList(List<Content> contentList) {
        this.contentList = contentList;
    }

    public List<Pronunciation> getPronunciationList() {
        return pronunciationList;
    }

    public void setPronunciationList(List<Pronunciation> pronunciationList) {
        this.pronunciationList = pronunciationList;
    }

    /**
     * A definition text in one language.
     */
    public static class Content {
        /**
         * The only two languages a definition text can be marked with: English and Chinese.
         */
        public enum Language { EN, CN }

        private Language language;
        private String text;

        public Language getLanguage() {
            return language;
        }

        public void setLanguage(Language language) {
            this.language = language;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
