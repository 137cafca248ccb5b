/*
 * Holds one process-wide path for snapshot files. initSnapshotDir picks the app's external files
 * directory, or the internal cache when external storage is unavailable. getSnapshotDir returns
 * that path and creates the folder again if it has been removed.
 */
package com.solvilix.biz.common.utils;

import android.app.Activity;

import java.io.File;

/**
 * 储存截屏图片文件的目录
 */
public class SnapshotDirs {

    private static String snapshotDir;

    public static void initSnapshotDir(Activity activity) {
        File snapshotParent = activity.getExternalFilesDir("/share/snapshot");
        if (snapshotParent == null) {
            snapshotDir = activity.getCacheDir().getAbsolutePath() + "/share/snapshot";
        } else {
            snapshotDir = snapshotParent.getAbsolutePath();
        }
        File snapshotDirFile = new File(snapshotDir);
        if (!snapshotDirFile.exists()) {
            // mkdir creates only the last folder level, unlike the mkdirs in getSnapshotDir.
            snapshotDirFile.mkdir();
        }
    }

    /**
     * initSnapshotDir must run first; while snapshotDir is still null, new File(null) throws
     * NullPointerException.
     */
    public static String getSnapshotDir() {
        File snapshotDirFile = new File(snapshotDir);
        if (!snapshotDirFile.exists()) {
            snapshotDirFile.mkdirs();
        }
        return snapshotDirFile.getAbsolutePath();
    }

}
