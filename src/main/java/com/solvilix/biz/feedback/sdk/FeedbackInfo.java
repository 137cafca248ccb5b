package com.solvilix.biz.feedback.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/** One feedback the user sent, as the feedback server answers it. */
public class FeedbackInfo extends Model {
    public String id;
    public long feedbackType;
    public String content;
    public String screenCode;
    /** 2: closed, no more replies (FeedbackReplyActivity hides its reply bar). */
    public int status;
    public String createdAt;

    /** The user's own feedback, as the feedback server lists it. */
    public static class Page extends Model {
        public List<FeedbackInfo> objects;
    }
}
