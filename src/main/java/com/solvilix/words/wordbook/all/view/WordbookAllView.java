/*
 * Lists what the wordbook list presenter may ask of its screen. It can show books, the pretest
 * entry and its cover, and the category menu, and it can open the pretest, retest, detail and
 * search screens. CategoryItem and CategoryGroup carry the menu's data from the presenter to the
 * view.
 */
package com.solvilix.words.wordbook.all.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.cview.LoadingListener;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.wordbook.all.presenter.WordbookAllPresenter;

import java.util.ArrayList;
import java.util.List;

public interface WordbookAllView extends LoadingView2<WordbookAllPresenter> {

  class CategoryItem {
    public long categoryId;
    public String categoryName;
  }

  class CategoryGroup {
    public String title;
    /**
     * Both lists start empty, so a group whose lists are never filled adds no category buttons.
     */
    public List<CategoryItem> hotCategories = new ArrayList<>();
    public List<CategoryItem> categories = new ArrayList<>();
  }

  void stopLoading();

  void setListener(LoadingListener loadingListener);

  void showWordbooks(List<Wordbook> wordbooks);

  void showPretestEntry(boolean show);

  void showPretestCover(String pretestCoverUrl);

  void showCategories(CategoryGroup categoryGroup);

  void toggleCategoryMenu(boolean on);

  void startPretest(long categoryId, String categoryStrId, String wordCoverUrl);

  void startRetest(long categoryId, String categoryStrId, String wordCoverUrl);

  void openWordbookDetail(long wordbookId);

  void openSearch(boolean isNewUser);
}
