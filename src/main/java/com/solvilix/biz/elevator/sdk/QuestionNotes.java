package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

/**
 * A note on a question, with its author and votes (isVotedUp, isVotedDown 1 when the user voted).
 */
public class QuestionNotes extends Model {

    public String id;
    public String content;
    public String userId;
    public String userName;
    public String avator;
    public int isVotedUp;
    public int isVotedDown;
    public int numVoteUp;
}
