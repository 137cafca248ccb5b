package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

import com.solvilix.biz.model.User;

/** A learner's comment on a video program: its author, text, time, votes and report link. */
@Keep
public class VideoWordComment {
    public String id;
    public String userId;
    public String content;
    public int numVoteUp;
    public boolean isVotedUp;
    public boolean isVotedDown;
    public String createdAt;
    public String reportUrl;
    public User user;
}
