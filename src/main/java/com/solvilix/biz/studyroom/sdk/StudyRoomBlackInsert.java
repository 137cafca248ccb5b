/*
 * Request body naming the single user id to add to the block list, set through the constructor.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomBlackInsert extends Model {

    public String blocked_id;

    public StudyRoomBlackInsert(String blocked_id) {
        this.blocked_id = blocked_id;
    }
}
