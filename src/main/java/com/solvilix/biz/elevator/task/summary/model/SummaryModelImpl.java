/*
 * Implements each summary data call by delegating to an app-wide API singleton obtained with the
 * application context; no state is kept here.
 */
package com.solvilix.biz.elevator.task.summary.model;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.elevator.common.api.VocabularySummaryApi;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;

import java.util.List;

import rx.Observable;

public class SummaryModelImpl extends SBMvpModel implements SummaryModel {

    @Override
    public Observable<List<VocabularyInfo>> fetchVocabularies(List<String> words) {
        // Details for the whole word list come from a single VocabularySummaryApi call.
        return VocabularySummaryApi.getInstance(AppContextHolder.getContext()).fetchVocabularySummary(words);
    }

    @Override
    public Observable<Search> searchWord(String content) {
        return SearchService.getInstance(AppContextHolder.getContext()).searchVocabulary(content);
    }

    @Override
    public Observable<JsonElement> addVocabulary(long searchId) {
        // Adding goes through the search service, using the id returned by a word search.
        return SearchService.getInstance(AppContextHolder.getContext()).addVocabulary(searchId);
    }

    @Override
    public Observable<JsonElement> removeVocabulary(long searchId) {
        // Callers pass a learning id here, whatever the parameter name says; it is sent on to
        // forgetVocabulary.
        return SearchService.getInstance(AppContextHolder.getContext()).forgetVocabulary(searchId);
    }

}
