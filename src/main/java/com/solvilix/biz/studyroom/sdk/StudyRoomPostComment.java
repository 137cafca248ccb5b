/*
 * Request body for posting a comment: the comment text and a parentId.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomPostComment extends Model {

    public String content;
    public String parentId;

}
