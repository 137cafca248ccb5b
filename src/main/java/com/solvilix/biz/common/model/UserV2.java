/*
 * User model. buildFromUser copies display and account fields from a User and takes the id from
 * its string form, userIdStr.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.User;

public class UserV2 extends Model {
    public String username;
    public boolean isStaff = false;
    public String nickname;
    public String userId;
    public String avatar;
    public boolean changeNeeded;
    public String backend;

    public static UserV2 buildFromUser(User user) {
        UserV2 ret = new UserV2();

        // A null user still returns a new UserV2, with null strings and with isStaff and
        // changeNeeded false.
        if (user != null) {
            ret.username = user.username;
            ret.isStaff = user.isStaff;
            ret.nickname = user.nickname;
            ret.avatar = user.avatar;
            ret.userId = user.userIdStr;
            ret.changeNeeded = user.changeNeeded;
            ret.backend = user.backend;
        }
        return ret;
    }
}
