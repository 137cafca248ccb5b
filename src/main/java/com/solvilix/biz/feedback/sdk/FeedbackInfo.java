package com.solvilix.biz.feedback.sdk;

import com.solvilix.base.http.Model;

/** One feedback the user sent, as the feedback server answers it. */
public class FeedbackInfo extends Model {
    public String id;
    public long feedbackType;
    public String content;
    public String screenCode;
    public String status;
    public String createdAt;
}
