package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * The user's score in a training and the tasks done of all.
 */
public class TrainingStat extends Model {

    public int totalScore;
    public int finishedTasks;
    public int totalTasks;
}
