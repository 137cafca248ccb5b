/*
 * Counts of posts, followings and followers for a user, plus a numeric followStatus.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomUserStat extends Model {
    public int numPost;
    public int numFollowing;
    public int numFollower;
    public int followStatus;
}
