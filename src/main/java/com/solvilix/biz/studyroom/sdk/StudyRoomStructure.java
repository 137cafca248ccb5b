package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

/** The structured part of a post: a card pointing at a url, a news item or another object. */
public class StudyRoomStructure extends Model {
    public int objectType;
    public String objectId;
    public String redirectUrl;
    public String title;
    public String content;
    public String imageUrl;
}
