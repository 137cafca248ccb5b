package com.solvilix.biz.ask.answer.sdk;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.model.TrackObject;

/**
 * A question with its answer of the day, its counts and whether the user voted it up.
 */
public class AskAnswer extends Model {
    public String id;
    public String question;
    public String body;
    public int numComment;
    public int numVoteUp;
    public boolean votedUp;
    public TrackObject trackObject;
    public ShareContent shareContent;

    public boolean isVotedUp() {
        return votedUp;
    }

    public void setVotedUpStatus(boolean votedUp) {
        this.votedUp = votedUp;
    }
}
