/*
 * One page of comments, using the sdk comment type, with the page, ipp and total counters returned
 * alongside it.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.biz.studyroom.sdk.StudyRoomComment;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomCommentList extends Model {

    public List<StudyRoomComment> objects;
    public int ipp;
    public int page;
    public int total;
}
