/*
 * Implements the note operations. Remote calls go to the BdcNoteService singleton bound to the
 * application context, and local ones go to a LearningReviewEditor created once in the
 * constructor. The returned Observables are neither subscribed nor scheduled here, so callers
 * choose the threads. fetchReview reads the current user's review from ReviewCache.
 */
package com.solvilix.words.learning.note.api.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.model.User;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.learning.LearningReviewEditor;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.note.api.NoteApi;

import java.util.List;

import rx.Observable;

public class NoteApiImpl extends AbstractPresenter implements NoteApi {
    private LearningReviewEditor learningStore;

    public NoteApiImpl() {
        this.learningStore = new LearningReviewEditor(AppContextHolder.getContext());
    }

    @Override
    public Observable<List<Note>> fetchNotes(long planId) {
        return BdcNoteService.getInstance(AppContextHolder.getContext()).getSharedNotes(planId);
    }

    @Override
    public Observable<JsonElement> collectNote(long noteId) {
        return BdcNoteService.getInstance(AppContextHolder.getContext()).collectNote(noteId);
    }

    @Override
    public Observable<JsonElement> deleteNote(long noteId) {
        return BdcNoteService.getInstance(AppContextHolder.getContext()).deleteNote(noteId);
    }

    @Override
    public void saveNote(long learningId, NoteContent content) {
        if (learningStore != null) {
            // The note is converted with toNote before being attached to the learning record
            // identified by learningId.
            learningStore.addLearningNote(learningId, content.toNote());
        }
    }

    @Override
    public void linkNoteToWord(long learningId, long noteId) {
        if (learningStore != null) {
            // Detaches noteId from the learning record. The presenter calls this only after a
            // remote delete succeeds.
            learningStore.removeLearningNote(learningId, noteId);
        }
    }

    @Override
    public Review fetchReview(long learningId) {
        // ReviewCache keys entries by user id and learning id together, so the signed-in user is
        // looked up first.
        User user = UserStore.getUser(AppContextHolder.getContext());
        return ReviewCache.getInstance().get(user.userId, learningId);
    }
}
