/*
 * Stores four per-user on/off preferences through SpUtils, each keyed by a fixed prefix followed
 * by the current user id, so switching users switches to that user's values. Every getter defaults
 * to true when nothing has been stored, and each setter overwrites the one key its getter reads.
 */
package com.solvilix.words.learning.utils;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;

public class DueSettings {

    public static boolean isDueRoot() {
        // For user id 42 the key is "due_root42". The user id is read from the application context
        // on each call, so the value follows whoever is logged in at call time.
        return SpUtils.getBoolean(AppContextHolder.getContext(), "due_root" + UserStore.getUserId(AppContextHolder.getContext()), true);
    }

    public static void setDueRoot(boolean isDueRoot) {
        SpUtils.putBoolean(AppContextHolder.getContext(), "due_root" + UserStore.getUserId(AppContextHolder.getContext()), isDueRoot);
    }

    public static boolean isDueAffix() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "due_affix" + UserStore.getUserId(AppContextHolder.getContext()), true);
    }

    public static void setDueAffix(boolean isDueAffix) {
        SpUtils.putBoolean(AppContextHolder.getContext(), "due_affix" + UserStore.getUserId(AppContextHolder.getContext()), isDueAffix);
    }

    public static boolean isDueCollins() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "due_collins" + UserStore.getUserId(AppContextHolder.getContext()), true);
    }

    public static void setDueCollins(boolean isDueCollins) {
        SpUtils.putBoolean(AppContextHolder.getContext(), "due_collins" + UserStore.getUserId(AppContextHolder.getContext()), isDueCollins);
    }

    public static boolean isDueOxford() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "due_oxford" + UserStore.getUserId(AppContextHolder.getContext()), true);
    }

    public static void setDueOxford(boolean isDueOxford) {
        SpUtils.putBoolean(AppContextHolder.getContext(), "due_oxford" + UserStore.getUserId(AppContextHolder.getContext()), isDueOxford);
    }

}
