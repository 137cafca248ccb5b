/*
 * Declares the four asynchronous lookups the search presenter uses: an exact word, learn records
 * by numeric vocabulary id, fuzzy suggestions, and Chinese-to-English, each returned as an rx
 * Observable.
 */
package com.solvilix.words.search.lookup.model;

import com.solvilix.biz.common.api.LearnRecordApi;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import java.util.List;

import rx.Observable;

public interface WordLookupModel extends UserMvpModel {
    /**
     * 拉取词汇
     */
    Observable<V3VocabularyApi.VocData> fetchVocabulary(String content);

    /**
     *  拉取相应词汇的学习记录
     */
    Observable<List<LearnRecordApi.LearnData>> fetchLearnRecords(long vocabularyId);

    /**
     * 模糊搜索
     */
    Observable<List<V3VocabularyApi.VocData>> fetchSuggestions(String text);

    /**
     * 中译英
     */
    Observable<List<V3VocabularyApi.VocData>> fetchChineseWords(String text);
}
