package com.solvilix.biz.feedback.sdk;

import com.solvilix.base.http.Model;

/** When the feedback staff answer. */
public class FeedbackWorkTime extends Model {
    public boolean isWorkTime;
    public String workTime;
}
