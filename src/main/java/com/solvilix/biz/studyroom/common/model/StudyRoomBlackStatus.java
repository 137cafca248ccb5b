/*
 * Response model whose single flag tells whether a block-list entry exists.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

public class StudyRoomBlackStatus extends Model {

    public boolean exists;
}
