package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * A question of saved progress, by its project.
 */
public class QuestionCache extends Model {

    public String projectId;
    public String questionId;
}
