/*
 * Stores the night-mode flag in shared preferences under "key_current_mode" and applies it to
 * AppCompat. toggleNightMode flips the stored flag, applies the new mode, and posts a
 * FollowMessage on the event bus. The alpha helpers read the same flag on every call.
 */
package com.solvilix.biz.common.utils;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.misc.message.FollowMessage;
import com.solvilix.util.SpUtils;

/**
 * 夜间模式帮助类
 */
@SuppressWarnings("unused")
public class NightModeUtils {

    /**
     * 是否为夜间模式
     */
    public static boolean isNightMode() {
        // Read from preferences on every call; when the key is unset this defaults to day mode.
        return SpUtils.getBoolean(AppContextHolder.getContext(), "key_current_mode", false);
    }

    /**
     * 应用夜间模式
     */
    public static void applyNightMode() {
        if (isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * 切换夜间模式
     */
    public static void toggleNightMode() {
        // The new value is written first so that applyNightMode reads it.
        SpUtils.putBoolean(AppContextHolder.getContext(), "key_current_mode", !isNightMode());
        applyNightMode();

        //通知刷新
        EventBusUtils.post(new FollowMessage());
    }

    /**
     * 设置Menu-Icon透明度
     */
    public static void setMenuIconAlpha(Menu menu, int id) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null && item.getIcon() != null) {
                Drawable icon = item.getIcon();
                if (isNightMode()) {
                    // In night mode menu icons are set to alpha 0x99 (153 of 255); in day mode
                    // they get full 0xff.
                    icon.setAlpha(0x99);
                } else {
                    icon.setAlpha(0xff);
                }
            }
        }
    }

    /**
     * 设置Drawable透明度
     */
    public static void setDrawableAlpha(Drawable drawable) {
        if (drawable != null) {
            if (isNightMode()) {
                // The mapping is the reverse of setMenuIconAlpha: night mode gives full 0xff and
                // day mode gives 0x99.
                drawable.setAlpha(0xff);
            } else {
                drawable.setAlpha(0x99);
            }
        }
    }
}
