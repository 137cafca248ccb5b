/*
 * Public profile view of a user: the nested user data plus school name, gender code, city name,
 * birthday, intro and timestamps, all kept as received.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.biz.studyroom.sdk.StudyRoomUserData;

import com.solvilix.base.http.Model;

public class StudyRoomProfile extends Model {

    public StudyRoomUserData user;
    public String schoolName;
    public Integer gender;
    public String createdAt;
    public String updatedAt;
    public String cityName;
    public String birthday;
    public String intro;
}
