/*
 * Caches the logged-in user as JSON under one key in the private "com.solvilix.common"
 * preferences; whether that key exists is the whole logged-in state. getUser returns a fresh
 * default User when nothing is stored. The setters read the user, change one field and save it
 * again. The id helpers compare and format the id in both its numeric User form and its string
 * UserV2 form.
 */
package com.solvilix.biz.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.UserV2;
import com.solvilix.biz.model.User;

import org.apache.commons.lang.StringUtils;

/**
 * 用户信息对本地用户对缓存。
 */

public class UserStore {
    /**
     * Key for the user JSON in the "com.solvilix.common" preferences.
     */
    private static final String USER_INFO = "user_info_v2";

    /**
     * A null user is ignored: no broadcast is sent and the stored user is kept. commit() writes
     * synchronously, so the JSON is stored when this returns.
     */
    public static void saveUser(Context ctx, User user) {
        if (user != null) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.solvilix.account.action.update_user"));
            final String userInfoJson = Model.toJson(user);
            final SharedPreferences pref = ctx.getSharedPreferences("com.solvilix.common", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = pref.edit();
            editor.putString(USER_INFO, userInfoJson);
            editor.commit();
        }
    }

    public static void clearUser(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences("com.solvilix.common", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.remove(USER_INFO);
        editor.commit();
    }

    public static boolean isLoggedIn(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences("com.solvilix.common", Context.MODE_PRIVATE);
        // Any stored string, even an empty one, counts as logged in.
        return pref.getString(USER_INFO, null) != null;
    }

    /**
     * When logged out, callers get a new default User, not null, so field reads need no null check
     * in that case.
     */
    public static User getUser(Context ctx) {
        final User user = new User();
        return isLoggedIn(ctx) ?
                Model.fromJson(ctx.getSharedPreferences("com.solvilix.common", Context.MODE_PRIVATE).getString(USER_INFO, null), User.class) : user;
    }

    public static UserV2 getUserV2(Context ctx) {
        final User user = getUser(ctx);
        final UserV2 userV2 = UserV2.buildFromUser(user);
        return userV2;
    }

    public static long getUserId(Context ctx) {
        return getUser(ctx) != null ? getUser(ctx).userId : -1;
    }

    /**
     * The id string comes from the UserV2 built from the stored user, not from User.userId.
     */
    public static String getUserIdString(Context ctx) {
        return getUser(ctx) != null ? getUserV2(ctx).userId : "";
    }

    public static void setAvatar(Context ctx, String avatar) {
        User user = getUser(ctx);
        // The login check keeps the default User returned when logged out from being saved, which
        // would otherwise make isLoggedIn return true.
        if (user != null && isLoggedIn(ctx)) {
            user.avatar = avatar;
            saveUser(ctx, user);
        }
    }

    public static void setNickname(Context ctx, String nickname) {
        User user = getUser(ctx);
        // Same guard as setAvatar: setting a nickname never creates a stored user.
        if (user != null && isLoggedIn(ctx)) {
            user.nickname = nickname;
            saveUser(ctx, user);
        }
    }

    public static boolean isCurrentUser(Context ctx, String userId) {
        boolean result = false;
        try {
            // Numeric ids are compared as longs, so "012" and "12" both match a stored id of 12;
            // null or non-numeric input throws and falls to the string comparison.
            result = Long.parseLong(userId) == getUserId(ctx);
        } catch (Exception e) {
            // id is not numeric, compare it as a string
            result = StringUtils.equals(userId, getUserIdString(ctx));
        }
        return result;
    }

    public static String getUserIdOrEmpty(Context context) {
        String userId = UserStore.getUserIdString(context);
        // A null or empty string id falls back to the numeric id. For example, "" with a numeric
        // id of 42 gives "42", while 0 or -1 gives "".
        if (!StringUtils.isNotEmpty(userId)) {
            long userId2 = UserStore.getUserId(context);
            if (userId2 > 0) {
                return userId2 + "";
            } else {
                return "";
            }
        }
        return userId;
    }
}
