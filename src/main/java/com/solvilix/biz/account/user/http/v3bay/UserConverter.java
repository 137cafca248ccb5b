/*
 * Copies the same fields from either login reply type into a User model, mapping the integer staff
 * flag to a boolean and resetting changeNeeded and backend.
 */
package com.solvilix.biz.account.user.http.v3bay;

import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;
import com.solvilix.biz.model.User;

public class UserConverter {
    /**
     * A null argument throws NullPointerException on the first field read.
     */
    public static User fromUserDetail(UserDetail userDetail) {
        User user = new User();
        user.username = userDetail.username;
        // Only the value 1 means staff; 0 or any other number gives false.
        user.isStaff = userDetail.isStaff == 1;
        user.nickname = userDetail.nickname;
        user.avatar = userDetail.avatarUrl;
        user.userId = userDetail.idInt;
        user.changeNeeded = false;
        user.backend = null;
        user.userIdStr = userDetail.id;
        return user;
    }

    public static User fromUserV3(UserV3 userV3) {
        User user = new User();
        user.username = userV3.username;
        user.isStaff = userV3.isStaff == 1;
        user.nickname = userV3.nickname;
        user.avatar = userV3.avatarUrl;
        user.userId = userV3.idInt;
        user.changeNeeded = false;
        user.backend = null;
        user.userIdStr = userV3.id;
        return user;
    }
}
