/*
 * One user's id string, nickname and avatar, as UserApi returns them.
 */
package com.solvilix.biz.account.user.sdk.user;

import com.solvilix.base.http.Model;

public class UserInfo extends Model {
    public String userIdStr;
    public String nickname;
    public String avatar;
}
