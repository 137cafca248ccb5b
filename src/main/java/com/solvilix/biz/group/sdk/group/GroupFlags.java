/*
 * Holds three boolean permissions for a group (joining, posting, inviting), each with a getter and
 * setter; all are false until set.
 */
package com.solvilix.biz.group.sdk.group;

public class GroupFlags {
    private boolean allowJoin;
    private boolean allowPost;
    private boolean allowInvite;

    public boolean getAllowJoin() {
        return allowJoin;
    }

    public void setAllowJoin(boolean allowJoin) {
        this.allowJoin = allowJoin;
    }

    public boolean getAllowPost() {
        return allowPost;
    }

    public void setAllowPost(boolean allowPost) {
        this.allowPost = allowPost;
    }

    public boolean getAllowInvite() {
        return allowInvite;
    }

    public void setAllowInvite(boolean allowInvite) {
        this.allowInvite = allowInvite;
    }
}
