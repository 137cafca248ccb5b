package com.solvilix.biz.elevator.task.thiz.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.task.thiz.taskflow.TaskEventListener;

/**
 * The task screen around a stage's page: the page itself, the progress and result line, the next
 * action, audio, notes and, at the end, the score.
 */
public interface TaskView extends SBMvpViewContract<TaskEventListener> {

    boolean isReady();

    void addStageView(View view);

    void showStageStart();

    void showSubmitted();

    void showCompleted();

    void updateProgress(int correctCount, int wrongCount, boolean isSubmitted, boolean isAnswered);

    void showUnfinishedStage();

    void showAllCorrect();

    void showNotAllCorrect();

    void updateActions(boolean isSubmitted, boolean canFinish);

    void speak(View view, String url);

    void showResult();

    void refresh();

    void showNote(String projectId, String questionId);

    void showComment(String projectId, String questionId, String noteId, String content);

    void showContent(String projectId, String questionId);

    void onNotesLoaded();

    void onNotesFailed();

    void showScore(TaskMetadata metadata, TaskScore score);
}
