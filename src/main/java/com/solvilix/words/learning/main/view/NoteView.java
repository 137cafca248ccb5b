/*
 * Declares a word's note list: it shows local and cloud note lists, hides or clears them, adds,
 * removes and shows single notes, and shows a note's content by id. Its component type is the
 * contract package's NoteView, which has the same simple name.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.LoadingView2;

import java.util.List;

public interface NoteView
        extends LoadingView2<com.solvilix.words.learning.main.contract.NoteView> {
    void showNotes(List<NoteContent> noteList, List<NoteContent> cloudNoteList);

    void hideNotes();

    void clearNotes();

    void addNote(NoteContent note);

    void removeNote(NoteContent note);

    void showNote(NoteContent npte);

    void showNoteById(long noteId, NoteContent note);

    void showNoteContent(long noteId, String content, String hintContent);
}
