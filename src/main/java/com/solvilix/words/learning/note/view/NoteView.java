/*
 * Defines the note screen's contract: show a word header and its note list, open the edit or
 * create screens, and react once a note has been created.
 */
package com.solvilix.words.learning.note.view;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.note.listener.NoteActionListener;

import java.util.List;

public interface NoteView extends LoadingView2<NoteActionListener> {

    void showWord(StudyPlanConfig word);

    void showNotes(List<NoteContent> notes);

    void openModifyNote(long vocabularyId, NoteContent content);

    void openCreateNote(long vocabularyId, long studyId);

    void onCreateNote();
}
