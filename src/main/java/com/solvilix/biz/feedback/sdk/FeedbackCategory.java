package com.solvilix.biz.feedback.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/** The kinds of feedback a user can send (the feedback_type of a new feedback). */
public class FeedbackCategory extends Model {
    public List<Type> types;

    public static class Type extends Model {
        public long id;
        public String name;
    }
}
