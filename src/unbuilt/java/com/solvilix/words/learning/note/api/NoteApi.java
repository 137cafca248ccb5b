package com.solvilix.words.learning.note.api;

import com.google.renamedgson.JsonElement;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Review;

import java.util.List;

import rx.c_2;

/**
 * Server calls return observables; saveNote, linkNoteToWord and fetchReview work on local learning
 * data.
 */
public interface NoteApi extends BasePresenter {

    c_2<List<Note>> fetchNotes(long planId);

    void saveNote(long learningId, NoteContent content);

    void linkNoteToWord(long learningId, long noteId);

    c_2<JsonElement> collectNote(long noteId);

    c_2<JsonElement> deleteNote(long noteId);

    Review fetchReview(long learningId);

}
