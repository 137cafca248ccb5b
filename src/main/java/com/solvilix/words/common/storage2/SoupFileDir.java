/*
 * Singleton FileDirProvider that supplies a per-user Soup cache directory and accepts exactly two
 * cache keys.
 */
package com.solvilix.words.common.storage2;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;

import java.io.File;

/**
 * Soup 素材的缓存目录
 */
public class SoupFileDir implements FileDirProvider {
    private static final SoupFileDir instance = new SoupFileDir();

    public static SoupFileDir getInstance() {
        return instance;
    }

    @Override
    public File getDirectory() {
        // Uses app-specific external storage under Soup/<userId> and falls back to the internal
        // files directory with the same relative path when getExternalFilesDir returns null.
        File file = AppContextHolder.getContext().getExternalFilesDir("Soup/" + UserStore.getUserId(AppContextHolder.getContext()));
        return file == null ? new File(AppContextHolder.getContext().getFilesDir().getAbsolutePath() + "/Soup/" + UserStore.getUserId(AppContextHolder.getContext())) : file;
    }

    @Override
    public boolean isCacheKey(String key) {
        // Any key other than the two listed returns false, and a null key throws
        // NullPointerException in the string switch.
        switch (key) {
            case "soup_image":
            case "user_campaign_model":
                return true;
            default:
                return false;
        }
    }
}
