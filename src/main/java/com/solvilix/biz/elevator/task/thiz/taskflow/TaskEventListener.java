/*
 * Callbacks the task view fires for page lifecycle, note submission and first-time flags;
 * TaskPresenter implements them in onCreate and keys each flag by training id, task type, stage
 * type and the given mark.
 */
package com.solvilix.biz.elevator.task.thiz.taskflow;

import com.solvilix.tools.mvp.Marker;

public interface TaskEventListener extends Marker {
  void onStart();

  void submitEditedNote(String projectId, String questionId, String noteId,
      String content, boolean isShareToPost);

  void submitQuestionNote(String questionId, String content, String title,
      boolean isShareToPost);

  void setCheckedFlag(String noteMark, boolean isChecked);

  boolean isCheckedFlag(String noteMark);

  /**
   * 全部完成
   */
  void onFinish();

  /**
   * 退出
   */
  void onExit();

  /**
   * 继续训练
   */
  void onResume();

  /**
   * 暂停训练
   */
  void onSkip();

  String getTrainingId();

  int getTaskType();

  void onComplete();
}
