package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

public class StudyRoomUserActiveStatus extends Model {

    /**
     * Both flags are primitives and read false when unset.
     */
    public boolean created;
    public boolean active;
}
