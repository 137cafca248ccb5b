/*
 * Callbacks the pretest view fires for user actions, which the presenter implements to drive
 * loading, answering and finishing.
 */
package com.solvilix.words.pretest.presenter;

import com.solvilix.base.mvp.Component;

public interface PretestViewListener extends Component {
  void onStartClicked();

  /**
   * 当用户选择选项时触发<br/> choiceIndex 为选择的答案下标，等于选项个数时按答错处理
   */
  void onChoiceSelected(int choiceIndex);

  void onLearnClicked();

  void onFinishClicked();
}
