/*
 * Declares the note operations used by the note detail screen. Remote fetch, collect and delete
 * calls are returned as Observables for the caller to subscribe to and schedule. The other
 * operations are synchronous: local edits to a learning record and a cached review lookup.
 */
package com.solvilix.words.learning.note.api;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Review;

import java.util.List;

import rx.Observable;

public interface NoteApi extends BasePresenter {

    Observable<List<Note>> fetchNotes(long planId);

    void saveNote(long learningId, NoteContent content);

    void linkNoteToWord(long learningId, long noteId);

    Observable<JsonElement> collectNote(long noteId);

    Observable<JsonElement> deleteNote(long noteId);

    Review fetchReview(long learningId);

}
