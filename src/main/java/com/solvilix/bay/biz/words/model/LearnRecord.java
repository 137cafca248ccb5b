/*
 * Plain bean for the learner's progress on one word. It holds a learning id, retention, status and
 * a new flag, together with the Vocabulary entry it tracks.
 */
package com.solvilix.bay.biz.words.model;

/**
 * The learner's record of one word: its learning id, retention, state and whether it is new.
 */
public class LearnRecord {
    /**
     * The four states a word's learning can be in. This class never moves a record between them
     * itself.
     */
    public enum Status { UN_LEARN, FAIL, SUCCESS, RE_LEARN }

    private long learningId;
    private int retention;
    private Status status;
    private boolean isNew;
    private Vocabulary vocabulary;

    public long getLearningId() {
        return learningId;
    }

    public void setLearningId(long learningId) {
        this.learningId = learningId;
    }

    public int getRetention() {
        return retention;
    }

    public void setRetention(int retention) {
        this.retention = retention;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Named setNew so that it pairs with isNew() as one bean property.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public Vocabulary getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(Vocabulary vocabulary) {
        this.vocabulary = vocabulary;
    }
}
