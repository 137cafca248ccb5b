/*
 * Response model holding only the unread message count.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

/**
 * 未读消息数
 */
public class StudyRoomMessageCount extends Model {

    public int count;

}
