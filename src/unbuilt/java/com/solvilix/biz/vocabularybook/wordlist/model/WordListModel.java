package com.solvilix.biz.vocabularybook.wordlist.model;

import com.solvilix.api.vocabularybook.model.VocabularyList;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.c_2;

public interface WordListModel extends UserMvpModel {

    /**
     * 获取词汇列表
     */
    c_2<VocabularyList> fetchVocabularyList(int offset, int limit);
}
