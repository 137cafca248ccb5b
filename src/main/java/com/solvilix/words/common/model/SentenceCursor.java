/*
 * Pairs an example sentence with an index that starts at -1 before setIndex is called; the
 * sentence starts null.
 */
package com.solvilix.words.common.model;

public class SentenceCursor {

    private int index = -1;
    private ExampleSentence2 sentence;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public ExampleSentence2 getSentence() {
        return sentence;
    }

    public void setSentence(ExampleSentence2 sentence) {
        this.sentence = sentence;
    }
}
