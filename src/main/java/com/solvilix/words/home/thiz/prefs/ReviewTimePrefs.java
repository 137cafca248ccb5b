/*
 * Reads and writes one long per review type, using the type string itself as the preference key.
 * getTypeTime picks the default by type: each of the four known types has its own fixed default,
 * and any other key defaults to 1. A default applies only when nothing is stored under that key.
 * setTypeTime writes under any key, known or not.
 */
package com.solvilix.words.home.thiz.prefs;

import android.content.Context;

import com.solvilix.words.common.storage.PreferenceStore;

import org.apache.commons.lang.StringUtils;

public class ReviewTimePrefs {

    private static final String TYPE_VOCABULARY = "type_vocabulary";
    private static final String TYPE_EXAMPLE = "type_example";
    private static final String TYPE_NOTE = "type_note";
    private static final String TYPE_AFFIX = "type_affix";

    public static long getTypeTime(Context context, String type) {
        // StringUtils.equals accepts a null type without throwing; null matches no branch and
        // falls through to the final default of 1.
        if (StringUtils.equals(type, TYPE_VOCABULARY)) {
            return PreferenceStore.getLong(context, type, 1879897L);
        } else if (StringUtils.equals(type, TYPE_EXAMPLE)) {
            return PreferenceStore.getLong(context, type, 1880176L);
        } else if (StringUtils.equals(type, TYPE_NOTE)) {
            return PreferenceStore.getLong(context, type, 876655L);
        } else if (StringUtils.equals(type, TYPE_AFFIX)) {
            return PreferenceStore.getLong(context, type, 1879900L);
        } else {
            return PreferenceStore.getLong(context, type, 1L);
        }
    }

    public static void setTypeTime(Context context, String type, long time) {
        PreferenceStore.putLong(context, type, time);
    }
}
