/*
 * Stores the cached team id in shared preferences under a key built from the current user id, so
 * each user keeps a separate value.
 */
package com.solvilix.biz.group;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;

public class TeamIdStore {

    public static void saveTeamId(Context context, long teamId) {
        if (context == null) {
            return;
        }

        SpUtils.putLong(context, "teamId" + UserStore.getUserId(context), teamId);
    }

    /**
     * A null context or a key never written yields -1.
     */
    public static long loadTeamId(Context context) {
        // -1 表示尚未读过
        return (context == null) ? -1 : SpUtils.getLong(context, "teamId" + UserStore.getUserId(context), -1);
    }

}
