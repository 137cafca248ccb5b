/*
 * One page of posts, with the page, ipp and total counters.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomPostPage extends Model {

    public List<StudyRoomPost> objects;
    public int ipp;
    public int page;
    public int total;
}
