/*
 * One page of provinces, with the page, ipp and total counters.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomProvinceList extends Model {

    public List<StudyRoomProvince> objects;
    public int ipp;
    public int page;
    public int total;
}
