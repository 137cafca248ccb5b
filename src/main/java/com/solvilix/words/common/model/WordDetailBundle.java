/*
 * Gathers everything shown for one word: the study plan config, word entries, mnemonic notes, text
 * pairs and affix data. Every field starts null and each setter returns this, so a bundle can be
 * built by chaining setters, and callers must check each getter for null.
 */
package com.solvilix.words.common.model;

/**
 * Bundle of a word's detail data.
 */
public class WordDetailBundle {

    /**
     * 背单词计划配置信息
     */
    private StudyPlanConfig config;

    /**
     * 单词数据
     */
    private WordEntryList entries;

    /**
     * 助记内容
     */
    private NoteContentGroup notes;

    /**
     * 文本配对数据
     */
    private TextPairList texts;

    /**
     * 词根词缀数据
     */
    private AffixesData affixes;

    // region getters & setters

    public StudyPlanConfig getConfig() {
        return config;
    }

    public WordEntryList getEntries() {
        return entries;
    }

    public NoteContentGroup getNotes() {
        return notes;
    }

    public TextPairList getTexts() {
        return texts;
    }

    public AffixesData getAffixes() {
        return affixes;
    }

    /**
     * Stores the given config by reference, so later changes to that config object show through
     * this bundle.
     */
    public WordDetailBundle setConfig(StudyPlanConfig config) {
        this.config = config;
        return this;
    }

    public WordDetailBundle setEntries(WordEntryList entries) {
        this.entries = entries;
        return this;
    }

    public WordDetailBundle setNotes(NoteContentGroup notes) {
        this.notes = notes;
        return this;
    }

    public WordDetailBundle setTexts(TextPairList texts) {
        this.texts = texts;
        return this;
    }

    public WordDetailBundle setAffixes(AffixesData affixes) {
        this.affixes = affixes;
        return this;
    }
    // endregion
}
