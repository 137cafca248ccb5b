package com.solvilix.biz.common;

import android.content.Context;

/**
 * The signed-in user as the older callers name it; the user itself is kept by UserStore.
 */
public class UserCache {

    public static long getUserId(Context context) {
        return UserStore.getUserId(context);
    }

    public static String userIdStr(Context context) {
        return UserStore.getUserIdOrEmpty(context);
    }

    public static com.solvilix.biz.model.User user(Context context) {
        return UserStore.getUser(context);
    }
}
