/*
 * Callbacks the word detail view fires when its add or forget buttons are clicked.
 */
package com.solvilix.words.search.detail.presenter;

import com.solvilix.tools.mvp.Marker;

public interface SearchWordDetailPresenter extends Marker {
  /**
   * 添加
   */
  void onAddClick();

  /**
   * 忘记
   */
  void onForgetClick();
}
