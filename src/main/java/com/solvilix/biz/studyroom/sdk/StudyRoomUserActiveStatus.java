/*
 * Two flags reporting whether the user was created and whether it is active.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomUserActiveStatus extends Model {

    public boolean created;
    public boolean active;
}
