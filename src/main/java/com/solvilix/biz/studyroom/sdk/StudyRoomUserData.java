/*
 * Basic user identity shared by posts, messages and comments: id, nickname, avatar and username
 * strings.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomUserData extends Model {

    /**
     * 用户 Id
     */
    public String id;

    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 用户头像
     */
    public String avatar;

    /**
     * 用户名称
     */
    public String username;
}
