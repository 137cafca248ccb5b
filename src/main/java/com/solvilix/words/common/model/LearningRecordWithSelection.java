/*
 * Extends a learning record with a multiple-choice selection for quiz use.
 */
package com.solvilix.words.common.model;

/**
 * 带选择项的学习信息，用于进行选择题测验
 */
public class LearningRecordWithSelection extends LearningRecord {

    private ChoiceSelection selection;

    /**
     * Copies each field of the given record through its setters; the counter, bundle and options
     * objects are shared with it, not duplicated, and the selection starts null.
     */
    public LearningRecordWithSelection(LearningRecord record) {
        setFlagged(record.isFlagged());
        setStatus(record.getStatus());
        setCounter(record.getCounter());
        setBundle(record.getBundle());
        setOptions(record.getOptions());
        setCreatedAt(record.getCreatedAt());
        setUpdatedAt(record.getUpdatedAt());
    }

    public ChoiceSelection getSelection() {
        return selection;
    }

    public void setSelection(ChoiceSelection selection) {
        this.selection = selection;
    }
}
