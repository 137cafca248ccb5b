package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * The questions whose exercise is asked for again (saved progress).
 */
public class QuestionProjectWrapper extends Model {

    public List<QuestionCache> questions;

    public QuestionProjectWrapper(List<QuestionCache> questions) {
        this.questions = questions;
    }
}
