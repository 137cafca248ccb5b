/*
 * One page of messages, with the page, ipp and total counters.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 消息显示需要的信息
 */
public class StudyRoomMessageList extends Model {

    public List<StudyRoomMessage> objects;
    public int page;
    public int ipp;
    public int total;
}
