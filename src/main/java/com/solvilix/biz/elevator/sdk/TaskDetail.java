package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * A task of a training's stage, with its exercise: taskType 1 listening, 2 grammar, 3 vocabulary.
 */
public class TaskDetail extends Model {

    public String id;
    public String title;
    public String trainingId;
    public String partId;
    public String partTitle;
    public int stageIndex;
    public int taskType;
    public List<String> wordList;
    public TrainingExercise exercise;
}
