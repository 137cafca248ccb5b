/*
 * Presenter contract for the word-detail screen, which loads either by stored ids or by a search
 * term; the int searchType decides which of the two paths a retry takes.
 */
package com.solvilix.biz.vocabularybook.worddetail.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.vocabularybook.worddetail.model.VocabularyDetailModel;
import com.solvilix.biz.vocabularybook.worddetail.view.VocabularyDetailView;

public interface WordDetailPresenter extends PresenterContract<VocabularyDetailModel, VocabularyDetailView> {

  void loadByIds(long wordId, String idStr, String sourceTag, int searchType);

  void loadBySearch(String search, String sourceTag, int searchType);
}
