/*
 * One page of tags, with the page, ipp and total counters.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomTagList extends Model {
    public List<StudyRoomTag> objects;
    public int ipp;
    public int page;
    public int total;
}
