/*
 * A listed user with their most recent post and a numeric followStatus.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomUser extends Model {

    public StudyRoomUserData user;
    public StudyRoomPost lastPost;
    public int followStatus;

}
