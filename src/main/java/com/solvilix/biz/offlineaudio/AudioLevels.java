/*
 * Pure helpers for the offline audio level scheme, where levels run from 0 to 5 and levels 1 to 5
 * name the package at list position level minus one. levelFromDays turns check-in days into the
 * highest level reached. nextLevel gives the one level to fetch after the stored one.
 * levelOfPackage maps a package to its level by its position in the list. getAppId picks the app
 * id that keys the preferences and the package query.
 */
package com.solvilix.biz.offlineaudio;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.biz.common.model.OfflineAudioPackageInfo;

import java.util.List;

class AudioLevels {
    public static final int LEVEL_0 = 0; // init
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    public static final int APP_ID_POINTS = 1;
    public static final int APP_ID_NEWS = 2;

    /**
     * Five or more days cap at LEVEL_5, and zero or negative days give LEVEL_0; for example, 3
     * days gives LEVEL_3.
     */
    public static int levelFromDays(int checkDays) {
        int level;
        if (checkDays >= 5) {
            level = AudioLevels.LEVEL_5;
        } else if (checkDays >= 4) {
            level = AudioLevels.LEVEL_4;
        } else if (checkDays >= 3) {
            level = AudioLevels.LEVEL_3;
        } else if (checkDays >= 2) {
            level = AudioLevels.LEVEL_2;
        } else if (checkDays >= 1) {
            level = AudioLevels.LEVEL_1;
        } else {
            level = AudioLevels.LEVEL_0;
        }
        return level;
    }

    @OfflineAudioDownloader.Level
    public static int nextLevel(@OfflineAudioDownloader.Level int currentLevel) {
        int result = LEVEL_0;
        // Advances one step and wraps 5 back to 0; any value outside 0 to 5 also yields LEVEL_0.
        switch (currentLevel) {
            case LEVEL_0:
                result = LEVEL_1;
                break;

            case LEVEL_1:
                result = LEVEL_2;
                break;

            case LEVEL_2:
                result = LEVEL_3;
                break;

            case LEVEL_3:
                result = LEVEL_4;
                break;

            case LEVEL_4:
                result = LEVEL_5;
                break;

            case LEVEL_5:
                result = LEVEL_0;
                break;
        }

        return result;
    }

    @OfflineAudioDownloader.App
    public static int getAppId(Context context) {
        @OfflineAudioDownloader.App
        int appId = APP_ID_POINTS;
        // Only the news package name switches to APP_ID_NEWS; every other package name keeps
        // APP_ID_POINTS.
        if (TextUtils.equals(context.getPackageName(), "com.solvilix.news")) {
            appId = APP_ID_NEWS;
        }

        return appId;
    }

    @OfflineAudioDownloader.Level
    public static int levelOfPackage(List<OfflineAudioPackageInfo> list, OfflineAudioPackageInfo audioPackageInfo) {
        int level = LEVEL_0;
        // indexOf uses equals, so a duplicate entry gets the level of its first occurrence, and a
        // package missing from the list returns LEVEL_0.
        int index = list.indexOf(audioPackageInfo);
        if (index < 0) {
            return level;
        }

        // Position i maps to level i + 1 for the first five entries; index 5 or beyond stays
        // LEVEL_0.
        switch (index) {
            case 0:
                level = AudioLevels.LEVEL_1;
                break;

            case 1:
                level = AudioLevels.LEVEL_2;
                break;

            case 2:
                level = AudioLevels.LEVEL_3;
                break;

            case 3:
                level = AudioLevels.LEVEL_4;
                break;

            case 4:
                level = AudioLevels.LEVEL_5;
                break;
        }

        return level;
    }
}
