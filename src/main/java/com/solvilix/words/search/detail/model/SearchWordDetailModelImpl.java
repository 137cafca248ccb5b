/*
 * Implements the detail data layer by passing each call straight to a service instance obtained
 * through getInstance with the context from AppContextHolder, and returns that service's
 * Observable as is. No caching, retry or scheduler is applied here, so callers choose threads and
 * error handling when they subscribe.
 */
package com.solvilix.words.search.detail.model;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.api.client.ExampleSentenceClient;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import java.util.List;

import rx.Observable;

public class SearchWordDetailModelImpl extends SBMvpModel implements SearchWordDetailModel {

    @Override
    public Observable<JsonElement> getWordInfo(long learningId) {
        // Backed by the search service's addVocabulary call for this id.
        return SearchService.getInstance(AppContextHolder.get()).addVocabulary(learningId);
    }

    @Override
    public Observable<List<Note>> getUserNotes(long learningId) {
        return BdcNoteService.getInstance(AppContextHolder.get()).getMyNotesByVocabulary(learningId);
    }

    @Override
    public Observable<List<Note>> getPublicNotes(long learningId) {
        return BdcNoteService.getInstance(AppContextHolder.get()).getNotesByVocabulary(learningId);
    }

    @Override
    public Observable<JsonElement> getWordStatus(long learningId) {
        // Backed by the search service's forgetVocabulary call for this id.
        return SearchService.getInstance(AppContextHolder.get()).forgetVocabulary(learningId);
    }

    @Override
    public Observable<List<V3ExampleSentenceApi.ExampleData>> getExampleSentences(String contentId) {
        return ExampleSentenceClient.getInstance(AppContextHolder.get()).getExampleSentence(contentId);
    }
}
