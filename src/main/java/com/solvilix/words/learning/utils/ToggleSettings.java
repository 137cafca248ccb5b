/*
 * Stores one per-user boolean preference under "toggle" followed by the current user id, e.g.
 * "toggle42" for user 42; it defaults to false when unset.
 */
package com.solvilix.words.learning.utils;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;

public class ToggleSettings {

    public static boolean isToggleOn() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "toggle" + UserStore.getUserId(AppContextHolder.getContext()), false);
    }

    public static void setToggleOn(boolean isToggleOn) {
        SpUtils.putBoolean(AppContextHolder.getContext(), "toggle" + UserStore.getUserId(AppContextHolder.getContext()), isToggleOn);
    }

}
