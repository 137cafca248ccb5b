/*
 * Receives the index of the entry row tapped in the word list view.
 */
package com.solvilix.words.search.detail.presenter;

import com.solvilix.tools.mvp.Marker;

public interface SearchWordListPresenter extends Marker {
  /**
   * 选择某条释义发生点击时调用
   *
   * @param index 选择的索引
   */
  void onItemClick(int index);
}
