/*
 * Declares the presenter contract for a task page that hosts a single exercise stage, with two
 * nested callback types. The page presenter drives the active stage through StageController: it
 * reads counts and state, passes note changes in and asks the stage to finish. The stage reports
 * back through TaskPageEvents: page start, answer changes, note actions, progress saving and page
 * end.
 */
package com.solvilix.biz.elevator.task.thiz.taskflow;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.task.thiz.data.cache.CacheRefresher;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModel;
import com.solvilix.biz.elevator.task.thiz.view.TaskView;

import java.util.List;

/**
 * 功能描述: 支持三个独立练习的容器
 */
public interface TaskContract extends PresenterContract<ElevatorTrainingModel, TaskView> {

  /**
   * 绑定任务信息
   *
   * @param task 包含具体的任务信息
   */

  void bindTask(TaskMetadata task);

  /**
   * TaskPresenter saves the active stage's question caches, word ids, elapsed seconds and word
   * list here, and saves nothing while no stage is bound.
   */
  void saveProgress(String taskId, int stageType);

  boolean isReady();

  boolean applyCacheEntry(CacheRefresher.RefreshListener listener);

  /**
   * TaskPresenter resets the first-time flags for marks 20, 50 and 80 of the bound task.
   */
  void clearCacheEntries();

  /**
   * 练习完成度相关
   */
  interface StageController {

    /**
     * Together with getWrongCount, this feeds the view's progress display on every answer change.
     */
    int getCorrectCount();

    void addNote(String questionId, QuestionNotes questionNotes, boolean isEdit);

    void voteNote(String questionId, String noteId, boolean isUp,
        int index);

    void removeNote(String questionId, String noteId, int index);

    int getWrongCount();

    boolean isSubmitted();

    boolean isLastStage();

    boolean isAllCorrect();

    void pauseStage();

    void resumeStage();

    List<QuestionCache> getQuestionCaches();

    void finishStage();

    List<String> getWordIds();

  }

  /**
   * 练习反馈到到 {@link TaskView} 相关
   */
  interface TaskPageEvents {

    void onPageStart();

    void onViewAttached(View view);

    void onSpeak(View v, String url);

    void onReportNote(View view, String noteId, int notePosition);

    void onDislikeNote(View view, String projectId, String questionId, String noteId, int notePosition);

    void onVoteNote(View view, String projectId, String questionId, String noteId, boolean
        isUp, int notePosition);

    void onWriteNote(String projectId, String questionId);

    void onEditNote(String projectId, String questionId, String noteId, String content);

    void onAnswerChanged(boolean isSubmitted);

    void onPageEnd();

    void onContentClicked(String projectId, String questionId);
    void onSaveProgress();

    void onShowResult();

    TaskMetadata getTaskMetadata();

    float getDuration();

    void onRefresh();
  }
}
