/*
 * Holds one root or affix entry: its text, an integer state and its Chinese meaning, with setters
 * that return this for chaining.
 */
package com.solvilix.words.model;

public class RootsContent {
    private String content;  // 词根词缀,如:ac
    /**
     * No values are defined here; a new entry has 0.
     */
    private int state;
    private String meaningCn;  // 中文含义

    public String getContent() {
        return this.content;
    }

    public RootsContent setContent(String content) {
        this.content = content;
        return this;
    }

    public int getState() {
        return this.state;
    }

    public RootsContent setState(int state) {
        this.state = state;
        return this;
    }

    public String getMeaningCn() {
        return this.meaningCn;
    }

    public RootsContent setMeaningCn(String meaning) {
        this.meaningCn = meaning;
        return this;
    }
}
