/*
 * One page of listed users, with the page, ipp and total counters.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomUserList extends Model {

    public List<StudyRoomUser> objects;
    public int ipp;
    public int page;
    public int total;
}
