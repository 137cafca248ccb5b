/*
 * Model of one province, carrying its string id and display name.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

public class StudyRoomProvince extends Model {

    public String id;
    public String name;
}
