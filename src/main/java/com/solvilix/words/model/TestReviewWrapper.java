/*
 * Extends a review item with choice data; the constructor copies the source's seven fields,
 * sharing the same stat, data and attribute objects rather than copying them.
 */
package com.solvilix.words.model;

public class TestReviewWrapper extends ReviewWrapper {
    private ChoiceData choiceData;

    public TestReviewWrapper(ReviewWrapper rw) {
        setReady(rw.isReady());
        setStatus(rw.getStatus());
        setStat(rw.getStat());
        setReviewData(rw.getReviewData());
        setAttr(rw.getAttr());
        setId(rw.getReviewId());
        setSenseId(rw.getSenseId());
    }

    public ChoiceData getChoiceData() {
        return choiceData;
    }

    public void setChoiceData(ChoiceData choiceData) {
        this.choiceData = choiceData;
    }
}
