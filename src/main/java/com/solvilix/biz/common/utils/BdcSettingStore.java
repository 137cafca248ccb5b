/*
 * Keeps one BdcSetting per user in shared preferences, as JSON under a key made of the user id
 * followed by user_setting. Each read loads and parses the JSON again, and the auto-play mode is
 * normalized on both save and load. The getters fall back to defaults (-1, false or US) when the
 * context is null or nothing is stored.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.util.SpUtils;

public class BdcSettingStore {

    public static void saveSetting(Context context, BdcSetting setting) {
        if (context != null) {
            // Rewrites the mode string that maps to MUTE before the JSON is written.
            normalizeSetting(setting);
            // For a user id of 42 the key is "42user_setting", so each user's setting is kept
            // apart.
            SpUtils.putString(context,
                UserStore.getUserId(context) + "user_setting",
                Model.toJson(setting));
        }
    }

    /**
     * Never returns null: when nothing is stored, a default BdcSetting is built.
     */
    public static BdcSetting getSetting(Context context) {
        BdcSetting setting = loadSetting(context);
        if (setting == null) {
            setting = new BdcSetting();
        }
        return setting;
    }

    public static int getTargetRetention(Context context) {
        BdcSetting setting = loadSetting(context);
        return setting == null ? -1 : setting.targetRetention;
    }

    public static boolean isCnDefinitionEnabled(Context context) {
        BdcSetting setting = loadSetting(context);
        return setting == null ? false : setting.cnDefinitionStatus;
    }

    /**
     * Maps the stored mode string to US, UK or MUTE; any other string keeps US.
     */
    public static AudioType getAudioType(Context context) {
        AudioType type = AudioType.US;
        BdcSetting setting = loadSetting(context);
        if (setting != null) {
            String mode = setting.autoPlayMode;
            if (mode.equals("美音")) {
                type = AudioType.US;
            } else if (mode.equals("英音")) {
                type = AudioType.UK;
            } else if (mode.equals("关闭发音")) {
                type = AudioType.MUTE;
            }
        }
        return type;
    }

    public static boolean isShowNote(Context context) {
        BdcSetting setting = loadSetting(context);
        return setting == null ? false : setting.showNote;
    }

    public static void normalizeSetting(BdcSetting setting) {
        // Rewrites the mode that maps to MUTE into the one that maps to US; a null setting is
        // ignored.
        if (setting != null && "关闭发音".equals(setting.autoPlayMode)) {
            setting.autoPlayMode = "美音";
        }
    }

    @Nullable
    private static BdcSetting loadSetting(Context context) {
        BdcSetting setting = null;
        if (context != null) {
            String data = SpUtils.getString(context,
                    UserStore.getUserId(context) + "user_setting",
                    "");
            // An empty or missing entry yields null, which each getter turns into its default.
            if (!TextUtils.isEmpty(data)) {
                setting = Model.fromJson(data, BdcSetting.class);
                normalizeSetting(setting);
            }
        }
        return setting;
    }
}
