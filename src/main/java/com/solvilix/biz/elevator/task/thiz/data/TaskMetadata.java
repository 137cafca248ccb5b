/*
 * Pairs a fetched TaskDetail with the stage type the screen was opened as. Each getter reads the
 * matching TaskDetail field at call time, so later changes to that detail object show through.
 */
package com.solvilix.biz.elevator.task.thiz.data;

import com.solvilix.base.http.Model;
import com.solvilix.biz.elevator.sdk.TaskDetail;
import com.solvilix.biz.elevator.sdk.TrainingExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * The task a task screen runs: what TaskDetail gives, with the stage type it was opened as (2 a
 * stage's review collection).
 */
public class TaskMetadata extends Model {

    private TaskDetail detail;
    private int stageType;

    public TaskMetadata(TaskDetail detail, int stageType) {
        this.detail = detail;
        this.stageType = stageType;
    }

    public String getTaskId() {
        return detail.id;
    }

    public String getTitle() {
        return detail.title;
    }

    public String getTrainingId() {
        return detail.trainingId;
    }

    public String getPartId() {
        return detail.partId;
    }

    public String getPartTitle() {
        return detail.partTitle;
    }

    public int getStageIndex() {
        return detail.stageIndex;
    }

    public int getTaskType() {
        return detail.taskType;
    }

    public int getStageType() {
        return stageType;
    }

    /**
     * True only for stage type 2; a missing extra defaults to 1 in the entrance activity, so it is
     * false there.
     */
    public boolean isCollection() {
        return stageType == 2;
    }

    public TrainingExercise getExercise() {
        return detail.exercise;
    }

    public List<String> getVocabularyList() {
        // A null word list gives a new empty list on each call, so adding to that list never
        // reaches the detail. A non-null list is the detail's own list.
        return detail.wordList == null ? new ArrayList<String>() : detail.wordList;
    }
}
