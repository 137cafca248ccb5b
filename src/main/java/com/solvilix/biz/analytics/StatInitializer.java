package com.solvilix.biz.analytics;

import android.content.Context;

/** Would start Tencent MTA, which no registry serves (only a stand-in of its calls): nothing to start. */
public class StatInitializer {

    public static void init(Context context) {
    }

    /** The debug switch of the visual track log, kept for the next start. */
    public static boolean isVisualTrackLogEnabled(Context context) {
        return context.getSharedPreferences("stat_settings", Context.MODE_PRIVATE).getBoolean("visual_track_log", false);
    }

    public static void setVisualTrackLogEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("stat_settings", Context.MODE_PRIVATE).edit().putBoolean("visual_track_log", enabled).apply();
    }
}
