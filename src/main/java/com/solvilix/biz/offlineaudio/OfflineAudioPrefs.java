/*
 * Stores the offline audio state in the private SharedPreferences file OfflineAudioSP: the last
 * sync time, the enabled flag and the current level. Every key ends with the app id from
 * AudioLevels.getAppId, so the points and news apps keep separate values, for example audio_level2
 * for news.
 */
package com.solvilix.biz.offlineaudio;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineAudioPrefs {

    private static final String sNAME = "OfflineAudioSP";

    public static void setLastSyncTimestamp(Context context, long time) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("last_sync_timestamp" + AudioLevels.getAppId(context), time);
        // commit writes synchronously, so the value is on disk before the caller goes on.
        edit.commit();
    }

    public static long getLastSyncTimestamp(Context context) {
        // Defaults to 0, which means never synced.
        return getPrefs(context).getLong("last_sync_timestamp" + AudioLevels.getAppId(context), 0);
    }

    public static void setOfflineAudioEnabled(Context context, boolean enable) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_offline_audio_enable" + AudioLevels.getAppId(context), enable);
        edit.commit();
    }

    public static boolean isOfflineAudioEnabled(Context context) {
        // Defaults to true, so offline audio stays on until it is explicitly disabled.
        return getPrefs(context).getBoolean("is_offline_audio_enable" + AudioLevels.getAppId(context), true);
    }

    /**
     * Resetting to LEVEL_0 makes nextLevel return 1, so choosePackage starts again from the first
     * package.
     */
    public static void resetAudioLevel(Context context) {
        setAudioLevel(context, AudioLevels.LEVEL_0);
    }

    @OfflineAudioDownloader.Level
    public static int getAudioLevel(Context context) {
        // Defaults to LEVEL_0 when no level has been saved.
        return getPrefs(context).getInt("audio_level" + AudioLevels.getAppId(context), AudioLevels.LEVEL_0);
    }

    public static void setAudioLevel(Context context, @OfflineAudioDownloader.Level int audioLevel) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("audio_level" + AudioLevels.getAppId(context), audioLevel);
        edit.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(sNAME, Context.MODE_PRIVATE);
    }
}
