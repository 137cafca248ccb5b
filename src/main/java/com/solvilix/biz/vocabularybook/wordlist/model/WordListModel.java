/*
 * Declares how the word-list screen gets its data: one page of vocabulary at a time, chosen by
 * offset and limit, delivered as an rx Observable.
 */
package com.solvilix.biz.vocabularybook.wordlist.model;

import com.solvilix.api.vocabularybook.model.VocabularyList;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.Observable;

public interface WordListModel extends UserMvpModel {

    /**
     * 获取词汇列表
     */
    Observable<VocabularyList> fetchVocabularyList(int offset, int limit);
}
