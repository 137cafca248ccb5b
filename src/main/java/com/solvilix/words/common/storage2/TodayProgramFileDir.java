/*
 * Singleton FileDirProvider giving each user a TodayProgram cache directory, used only for the two
 * today-program keys.
 */
package com.solvilix.words.common.storage2;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;

import java.io.File;

/**
 * 今日Program 缓存目录
 */
public class TodayProgramFileDir implements FileDirProvider{
    private static final TodayProgramFileDir instance = new TodayProgramFileDir();

    public static TodayProgramFileDir getInstance() {
        return instance;
    }

    @Override
    public File getDirectory() {
        // The user id is read on every call, so the path follows the current user. For example,
        // user id 42 maps to TodayProgram/42 under external files, or under filesDir when external
        // storage is unavailable.
        File file = AppContextHolder.getContext().getExternalFilesDir("TodayProgram/" + UserStore.getUserId(AppContextHolder.getContext()));
        return file == null ? new File(AppContextHolder.getContext().getFilesDir().getAbsolutePath() + "/TodayProgram/" + UserStore.getUserId(AppContextHolder.getContext())) : file;
    }

    @Override
    public boolean isCacheKey(String key) {
        // Only today_program_image and today_program_model match; a null key throws
        // NullPointerException.
        switch (key) {
            case "today_program_image":
            case "today_program_model":
                return true;
            default:
                return false;
        }
    }
}
