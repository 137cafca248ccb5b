/*
 * One page of cities, with the city objects plus the page, ipp and total counters.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomCityList extends Model {

    public List<StudyRoomCity> objects;
    public int ipp;
    public int page;
    public int total;
}
