package com.solvilix.biz.studyroom.sdk.distry;

import com.solvilix.base.http.Model;

/** The deskmate the home's banner shows. */
public class DeskmateUserInfo extends Model {
    public String nickname;
    public String avatar;
}
