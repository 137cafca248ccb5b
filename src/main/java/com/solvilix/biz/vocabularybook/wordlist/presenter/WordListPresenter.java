/*
 * Declares the word-list presenter contract over its model and view types, adding only refresh().
 */
package com.solvilix.biz.vocabularybook.wordlist.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.vocabularybook.wordlist.model.WordListModel;
import com.solvilix.biz.vocabularybook.wordlist.view.WordListView;

public interface WordListPresenter extends PresenterContract<WordListModel, WordListView> {
    void refresh();
}
