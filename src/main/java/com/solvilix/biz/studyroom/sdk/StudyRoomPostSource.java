/*
 * Source a post came from, given as a display name and a codeName.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomPostSource extends Model {

    public String name;
    public String codeName;
}
