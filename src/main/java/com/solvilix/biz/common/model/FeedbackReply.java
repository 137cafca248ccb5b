package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/** One feedback thread: the user's report and the replies to it. */
public class FeedbackReply extends Model {
    public FeedbackMeta feedback;

    public static class FeedbackMeta extends Model {
        public String content;
        public String reportTime;
        public List<Reply> feedbackReplies;
    }

    public static class Reply extends Model {
        public String content;
        public String replierName;
        public String replyTime;
    }
}
