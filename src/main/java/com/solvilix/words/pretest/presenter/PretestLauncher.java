package com.solvilix.words.pretest.presenter;

import com.solvilix.biz.common.presenter.BaseView;

/**
 * Lets a caller start a pretest for an object id and a source.
 */
public interface PretestLauncher extends BaseView {

  /**
   * 启动定级测试
   *
   * @param retest 是否是重新定级
   */
  void startPretest(long objectId, String source, boolean retest);
}
