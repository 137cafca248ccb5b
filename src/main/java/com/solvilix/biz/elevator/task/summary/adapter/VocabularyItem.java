/*
 * Summary list item that wraps one vocabulary entry and a flag telling VocabularyBinder whether to
 * show the add or forget button.
 */
package com.solvilix.biz.elevator.task.summary.adapter;

import com.solvilix.biz.elevator.task.summary.data.VocabularyWrapper;

public class VocabularyItem extends SummaryItem {

    public VocabularyWrapper vocabulary;
    public boolean showAddButton;

    public VocabularyItem(VocabularyWrapper wrapper, boolean showAddButton){
        this.vocabulary = wrapper;
        this.showAddButton = showAddButton;
    }
}
