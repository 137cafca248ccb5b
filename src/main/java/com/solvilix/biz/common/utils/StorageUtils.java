/*
 * Builds folders under external storage laid out as Solvilix/<app>/<type>/[biz_<name>]/[u_<user
 * id>], and creates them on disk when they are missing. The app segment comes from the package
 * name and the type segment from a Type constant. The biz and user segments are added only when
 * they are given. Public folders stop after the biz segment, while private ones add the user
 * segment. A failed mkdirs is only logged and the path is still returned, so callers must cope
 * with a folder that may not exist.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvilix.biz.misc.image.TraceHelper;
import com.tencent.mars.xlog.Log;

import java.io.File;

/**
 *
 * 目录结构
 * <p>
 * /sdcard (根目录)
 * |---/Solvilix （扇贝公用）
 * |------/words （应用目录）
 * |---------/video
 * |-------------/biz_reading
 * |-------------/u_<用户id>
 * 样式: <目录类型>/[业务]/[用户id]
 *
 */

public class StorageUtils {

    /**
     * 目录类型
     */
    public static @interface Type {

        //音频
        int AUDIO = 1;

        //图片
        int IMG = 4;

        //网络缓存
        int CACHE = 8;
    }

    /**
     * Shortcut overloads: the Context forms use the app's package name, and the two-argument form
     * passes no biz name.
     */
    public static String getPublicDirectory(@NonNull Context context, @Type int type) {
        return getPublicDirectory(context.getPackageName(), type);
    }

    public static String getPublicDirectory(@NonNull String packageName, @Type int type) {
        return getPublicDirectory(packageName, type, null);
    }

    public static String getPublicDirectory(@NonNull Context context, @Type int type, @Nullable String bizName) {
        return getPublicDirectory(context.getPackageName(), type, bizName);
    }

    /**
     * For the package "com.solvilix.words", type AUDIO and biz "reading", this gives "<external
     * storage>/Solvilix/words/audio/biz_reading". A null or empty bizName drops the biz segment.
     */
    public static String getPublicDirectory(@NonNull String packageName, @Type int type, @Nullable String bizName) {
        String folderPath;
        // Chooses the format with or without the biz segment, because an empty segment would leave
        // a trailing slash.
        if (TextUtils.isEmpty(bizName)) {
            folderPath = String.format("%s/%s/%s/%s", Environment.getExternalStorageDirectory(), "Solvilix", getAppFolder(packageName), getTypeFolder(type));
        } else {
            folderPath = String.format("%s/%s/%s/%s/%s", Environment.getExternalStorageDirectory(), "Solvilix", getAppFolder(packageName), getTypeFolder(type), getBizFolder(bizName));
        }

        File file = new File(folderPath);
        // exists is checked first because mkdirs returns false when the folder is already there.
        if (!file.exists() && !file.mkdirs()) {
            logError("make public directories failed: " + folderPath);
        }

        return folderPath;
    }

    /**
     * For package com.solvilix.news, type IMG, user 7 and no biz name this gives "<external
     * storage>/Solvilix/news/image/u_7".
     */
    public static String getPrivateDirectory(@NonNull Context context, @Type int type, long userId, @Nullable String bizName) {
        return getPrivateDirectory(context.getPackageName(), type, userId, bizName);
    }

    public static String getPrivateDirectory(@NonNull String packageName, @Type int type, long userId, @Nullable String bizName) {
        String folderPath;
        if (TextUtils.isEmpty(bizName)) {
            // A userId of 0 or less makes the user segment empty, so the path ends in a slash, as
            // in ".../news/image/".
            folderPath = String.format("%s/%s/%s/%s/%s", Environment.getExternalStorageDirectory(), "Solvilix", getAppFolder(packageName),
                    getTypeFolder(type), getUserFolder(userId));
        } else {
            folderPath = String.format("%s/%s/%s/%s/%s/%s", Environment.getExternalStorageDirectory(), "Solvilix", getAppFolder(packageName),
                    getTypeFolder(type), getBizFolder(bizName), getUserFolder(userId));
        }

        File file = new File(folderPath);
        if (!file.exists() && !file.mkdirs()) {
            logError("make private directories failed: " + folderPath);
            // Failures for private folders are also reported as a trace event under Storage.
            TraceHelper.traceEvent("Storage", "make private directories failed: " + folderPath);
        }

        return folderPath;
    }

    private static String getAppFolder(String packageName) {
        if (TextUtils.equals(packageName, "com.solvilix.words")) {
            return "words";
        } else if (TextUtils.equals(packageName, "com.solvilix.news")) {
            return "news";
        } else if (TextUtils.equals(packageName, "com.solvilix.listen")) {
            return "listen";
        } else if (TextUtils.equals(packageName, "com.solvilix.speak")) {
            return "speak";
        }
        // Any other package name, including null, falls through to sentence, since
        // TextUtils.equals accepts null.
        return "sentence";
    }

    private static String getTypeFolder(@Type int type) {
        if (type == Type.AUDIO) {
            return "audio";
        } else if (type == Type.IMG) {
            return "image";
        } else if (type == Type.CACHE) {
            return "cache";
        }
        // Any value other than the three Type constants gives video.
        return "video";
    }

    private static String getBizFolder(String bizName) {
        // Callers already skip empty names; this guard returns an empty segment if one reaches
        // here.
        if (TextUtils.isEmpty(bizName)) {
            return "";
        }
        return "biz_" + bizName;
    }

    private static String getUserFolder(long userId) {
        if (userId <= 0) {
            return "";
        }
        return "u_" + userId;
    }

    private static void logError(String msg) {
        Log.i("StorageUtils", msg);
    }

}
