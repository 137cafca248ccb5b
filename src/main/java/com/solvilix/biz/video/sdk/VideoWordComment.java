package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

/** A learner's comment on a video program, with its votes. */
@Keep
public class VideoWordComment {
    public String id;
    public String userId;
    public String content;
    public int numVoteUp;
    public boolean isVotedUp;
    public boolean isVotedDown;
}
