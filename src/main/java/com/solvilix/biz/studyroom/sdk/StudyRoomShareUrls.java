package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

/** Share links of a study-room item, one per channel. */
public class StudyRoomShareUrls extends Model {
    public String solvilix;
    public String wechat;
    public String qzone;
    public String weibo;
}
