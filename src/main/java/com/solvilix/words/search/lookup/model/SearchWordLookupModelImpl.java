/*
 * Implements the lookup model by delegating each call to a client obtained through getInstance
 * with the application context: VocabularyClient for exact, fuzzy and Chinese-to-English lookups,
 * and LearnRecordService for a word's learn records. Each method returns the client's Observable
 * unchanged.
 */
package com.solvilix.words.search.lookup.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.LearnRecordApi;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.api.client.LearnRecordService;
import com.solvilix.biz.common.api.client.VocabularyClient;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import java.util.List;

import rx.Observable;

/**
 * 请求词条接口
 */
public class SearchWordLookupModelImpl extends SBMvpModel implements WordLookupModel {

    /**
     * 拉取词汇
     */
    @Override
    public Observable<V3VocabularyApi.VocData> fetchVocabulary(String content) {
        // No scheduler is applied here; the presenter subscribes on the io scheduler and observes
        // on the main thread.
        return VocabularyClient.getInstance(AppContextHolder.getContext()).getVocabulary(content);
    }

    /**
     * 拉取相应词汇的学习记录
     */
    @Override
    public Observable<List<LearnRecordApi.LearnData>> fetchLearnRecords(long vocabularyId) {
        // The numeric vocabulary id, not the word text, selects the records.
        return LearnRecordService.getInstance(AppContextHolder.getContext())
                .getLearnRecord(vocabularyId);
    }

    /**
     * 模糊搜索
     */
    @Override
    public Observable<List<V3VocabularyApi.VocData>> fetchSuggestions(String text) {
        return VocabularyClient.getInstance(AppContextHolder.getContext()).getFuzzy(text);
    }
    /**
     * 中译英
     */
    @Override
    public Observable<List<V3VocabularyApi.VocData>> fetchChineseWords(String text) {
        return VocabularyClient.getInstance(AppContextHolder.getContext()).getInterpretationByChinese(text);
    }
}
