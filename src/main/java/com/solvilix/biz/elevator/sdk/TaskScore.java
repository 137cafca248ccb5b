package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * A finished task's score: what it added, the training's total and the stars (up to 5).
 */
public class TaskScore extends Model {

    public int acquiredScore;
    public int totalScore;
    public int stars;
}
