/*
 * Forwards each operation to an app-wide service singleton obtained with the application context.
 * It returns the service's observable unchanged, so the caller chooses the threads and when to
 * subscribe.
 */
package com.solvilix.biz.wordsearching.model;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.client.BdcExampleService;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import java.util.List;

import rx.Observable;

public class WordSearchingModelImpl extends SBMvpModel implements WordSearchingModel {

    @Override public Observable<List<Example>> fetchExamples(long wordId) {
        return BdcExampleService.getInstance(AppContextHolder.getContext()).getExamples(wordId);
    }

    @Override public Observable<List<Note>> fetchNotesByWord(long wordId) {
        // The caller's own notes for the word; the presenter tries these before any others.
        return BdcNoteService.getInstance(AppContextHolder.getContext()).getMyNotesByVocabulary(wordId);
    }

    @Override public Observable<List<Note>> fetchNotesByLearning(long wordId) {
        // General notes for the word, looked up by the word id. The presenter uses them only as a
        // fallback when the caller's own notes are empty, and keeps at most two.
        return BdcNoteService.getInstance(AppContextHolder.getContext()).getNotesByVocabulary(wordId);
    }

    @Override public Observable<JsonElement> addWordToLearning(long vocabularyId) {
        // The reply is read by the presenter as a JSON object whose "id" field becomes the new
        // learning id.
        return SearchService.getInstance(AppContextHolder.getContext()).addVocabulary(vocabularyId);
    }

    @Override public Observable<JsonElement> removeWordFromLearning(long vocabularyId) {
        // The presenter passes the current learning id here, and it also reads an "id" field from
        // this reply.
        return SearchService.getInstance(AppContextHolder.getContext()).forgetVocabulary(vocabularyId);
    }
}
