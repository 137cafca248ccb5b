/*
 * Entry points the host calls on the note detail presenter. showData sets the word and the initial
 * notes, while addNote and updateNote apply a new or edited note to the shown lists.
 */
package com.solvilix.words.learning.note.view2;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.BaseView;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.StudyPlanConfig;

public interface NoteDetailView extends BaseView {
    void showData(long learningId, StudyPlanConfig word, NoteContentGroup group);
    void addNote(NoteContent note);
    void updateNote(NoteContent note);
}
