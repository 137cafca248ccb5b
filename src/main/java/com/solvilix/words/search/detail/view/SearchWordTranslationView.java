/*
 * Translation view contract: showTranslation renders a TranslationInfo whose simple flag selects a
 * read-only or an editable layout, and openEditor opens the translation editor.
 */
package com.solvilix.words.search.detail.view;

import com.solvilix.tools.mvp.view.IMvpView;
import com.solvilix.words.search.detail.presenter.SearchWordTranslationPresenter;

public interface SearchWordTranslationView extends IMvpView<SearchWordTranslationPresenter> {

  /**
   * 翻译信息
   */
  class TranslationInfo {
    public String content;
    public String summary;
    // 是否简单，true 代表不可编辑，false 代表可编辑
    public boolean simple;
  }

  /**
   * 显示翻译
   */
  void showTranslation(TranslationInfo translationInfo);

  /**
   * 打开翻译编辑页面
   */
  void openEditor();
}
