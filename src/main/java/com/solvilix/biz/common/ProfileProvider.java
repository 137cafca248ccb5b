package com.solvilix.biz.common;

import android.content.Context;

import com.solvilix.biz.model.User;

/**
 * The signed-in user as the older screens ask for it; the values are {@link UserStore}'s.
 */
public class ProfileProvider {

    public static User getUser(Context context) {
        return UserStore.getUser(context);
    }

    public static String getUserId(Context context) {
        return UserStore.getUserIdString(context);
    }

    public static boolean isLoggedIn(Context context) {
        return UserStore.isLoggedIn(context);
    }

    /** Whether the profile of this user id is the signed-in user's own. */
    public static boolean getProfile(Context context, String userId) {
        return UserStore.isCurrentUser(context, userId);
    }
}
