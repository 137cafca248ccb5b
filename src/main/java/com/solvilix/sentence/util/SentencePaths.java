/*
 * Builds absolute paths under external storage for sentence data: a shared root, a numbered folder
 * inside it, and a per-user folder holding today, example and sync subfolders. Each file path is
 * derived from these folders, and the has methods test those paths through FileUtils. The delete
 * methods clear folder contents, while deleteAllUserData creates the folders, parent first. No
 * path is cached; external storage is read on every call.
 */
package com.solvilix.sentence.util;

import android.os.Environment;

import com.solvilix.util.FileUtils;

import java.io.File;

public class SentencePaths {
    public static String getSentenceRootPath() {
        // Root shared by all users, separate from the per-user tree built by getUserDirName.
        File f = new File(Environment.getExternalStorageDirectory(), "Shanbay/sentence/sentence2");
        return f.getAbsolutePath();
    }

    public static String getTodayPath(long userid) {
        File f = new File(Environment.getExternalStorageDirectory(), getUserDirName(userid) + "/today");
        return f.getAbsolutePath();
    }

    public static String getExamplePath(long userid) {
        File f = new File(Environment.getExternalStorageDirectory(), getUserDirName(userid) + "/example");
        return f.getAbsolutePath();
    }

    public static String getSyncPath(long userid) {
        File f = new File(Environment.getExternalStorageDirectory(), getUserDirName(userid) + "/sync");
        return f.getAbsolutePath();
    }

    /**
     * Root plus the raw id, e.g. user 42 gives root/42, not the u_42 folder used by the other
     * methods.
     */
    public static String getSentenceDir(long userid) {
        return getSentenceRootPath() + "/" + userid;
    }

    /**
     * For user 42 this ends in u_42/today/today_review.
     */
    public static String getTodayReviewPath(long userid) {
        return getTodayPath(userid) + "/today_review";
    }

    /**
     * One file per sentence, named by its id, e.g. example/1001 for sentence 1001.
     */
    public static String getExampleFilePath(long userid, long sentenceid) {
        return getExamplePath(userid) + "/" + sentenceid;
    }

    public static String getSyncDataPath(long userid) {
        return getSyncPath(userid) + "/data";
    }

    public static boolean hasExampleFile(long userid, long sentenceid) {
        return FileUtils.isFile(getExampleFilePath(userid, sentenceid));
    }

    public static boolean hasTodayReviewFile(long userid) {
        return FileUtils.isFile(getTodayReviewPath(userid));
    }

    public static boolean hasUserDir(long userid) {
        return FileUtils.isFile(getSentenceDir(userid));
    }

    public static boolean hasSyncData(long userid) {
        return FileUtils.isFile(getSyncDataPath(userid));
    }

    /**
     * Clears the user's today, example and sync folders; unlike deleteSentenceCaches it leaves the
     * shared root alone.
     */
    public static void deleteUserFiles(long userid) {
        FileUtils.deleteDirectoryContents(getTodayPath(userid));
        FileUtils.deleteDirectoryContents(getExamplePath(userid));
        FileUtils.deleteDirectoryContents(getSyncPath(userid));
    }

    /**
     * Creates the shared root, the user folder and its three subfolders, in parent-to-child order.
     */
    public static void deleteAllUserData(long userid) {
        FileUtils.createDirectory(getSentenceRootPath());
        FileUtils.createDirectory(new File(Environment.getExternalStorageDirectory(), getUserDirName(userid)).getAbsolutePath());
        FileUtils.createDirectory(getTodayPath(userid));
        FileUtils.createDirectory(getExamplePath(userid));
        FileUtils.createDirectory(getSyncPath(userid));
    }

    public static void deleteSentenceCaches(long userid) {
        FileUtils.deleteDirectoryContents(getSentenceRootPath());
        FileUtils.deleteDirectoryContents(getTodayPath(userid));
        FileUtils.deleteDirectoryContents(getExamplePath(userid));
        FileUtils.deleteDirectoryContents(getSyncPath(userid));
    }

    /**
     * The path is relative to external storage. User 42 gives Solvilix/sentence/user/u_42.
     */
    private static String getUserDirName(long userid) {
        return "Solvilix/sentence/user/u_" + Long.toString(userid);
    }
}
