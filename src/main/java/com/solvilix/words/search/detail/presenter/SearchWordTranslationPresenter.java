/*
 * Callback the translation view invokes when its modify button is clicked.
 */
package com.solvilix.words.search.detail.presenter;

import com.solvilix.tools.mvp.Marker;

public interface SearchWordTranslationPresenter extends Marker {

  /**
   * 修改按钮发生点击时调用
   */
  void onModifyClick();

}
