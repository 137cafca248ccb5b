/*
 * Declares the summary screen's data operations as RxJava Observables: loading vocabulary details
 * for a list of words, searching one word, and adding or removing a word by id.
 */
package com.solvilix.biz.elevator.task.summary.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;

import java.util.List;

import rx.Observable;

public interface SummaryModel extends UserMvpModel {


    /**
     * 获取单词小结
     */
    Observable<List<VocabularyInfo>> fetchVocabularies(List<String> words);


    /**
     * search word to add
     */
    Observable<Search> searchWord(String content);

    /**
     * add word
     */
    Observable<JsonElement> addVocabulary(long searchId);

    /**
     * remove word
     */
    Observable<JsonElement> removeVocabulary(long learningId);

}
