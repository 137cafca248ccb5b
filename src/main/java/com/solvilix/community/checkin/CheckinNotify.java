package com.solvilix.community.checkin;

/** The pending check-in notifications the bell list opens on: likes, comments, make-ups. */
public class CheckinNotify {
    public int liked;
    public int comment;
    public int makeup;

    public boolean hasLikedNotify() {
        return liked > 0;
    }

    public boolean hasCommentNotify() {
        return comment > 0;
    }

    public boolean hasMakeupNotify() {
        return makeup > 0;
    }
}
