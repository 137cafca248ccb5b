/*
 * Supplies the word list's vocabulary pages by passing each fetch straight to the
 * VocabularyBookManager singleton for the model's context, with no caching or mapping of its own.
 */
package com.solvilix.biz.vocabularybook.wordlist.model;

import android.content.Context;

import com.solvilix.api.vocabularybook.VocabularyBookManager;
import com.solvilix.api.vocabularybook.model.VocabularyList;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import rx.Observable;

/**
 * The word list's pages, straight from VocabularyBookManager.
 */
public class WordListModelImpl extends SBMvpModel implements WordListModel {

    public WordListModelImpl(Context context) {
        super(context);
    }

    @Override
    public Observable<VocabularyList> fetchVocabularyList(int ipp, int page) {
        // ipp and page go through unchanged, and the Observable returned is the manager's own.
        return VocabularyBookManager.getInstance(context).fetchVocabularyList(ipp, page);
    }
}
