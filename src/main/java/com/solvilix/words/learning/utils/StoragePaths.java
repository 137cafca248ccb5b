/*
 * Builds absolute path strings for per-user study data, and checks, deletes or creates the files
 * and directories behind them. Most directories sit under the per-user root from userRootPath. The
 * example and note directories are fixed paths shared by all users, each holding one file per user
 * named by the user id. Item and data paths append a name to these directories; only
 * createUserDirs creates anything, and the reset methods clear whole directory sets.
 */
package com.solvilix.words.learning.utils;

import android.os.Environment;

import com.solvilix.util.FileUtils;

import java.io.File;

/**
 * Builds file and directory paths under external storage. Per-user data lives under
 * Solvilix/words/user/u_<userId>, e.g. user 42's "today" directory is
 * <external>/Solvilix/words/user/u_42/today.
 */
public class StoragePaths {

    /**
     * Each directory getter resolves against Environment.getExternalStorageDirectory() at call
     * time and returns an absolute path; none checks that the directory exists.
     */
    public static String todayPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/today", userRootPath(userId))).getAbsolutePath();
    }

    public static String videoReviewPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/video_review", userRootPath(userId))).getAbsolutePath();
    }

    public static String testPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/test", userRootPath(userId))).getAbsolutePath();
    }

    public static String rootsPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/roots", userRootPath(userId))).getAbsolutePath();
    }

    public static String affixesPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/affixes", userRootPath(userId))).getAbsolutePath();
    }

    public static String review17Path(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/review17", userRootPath(userId))).getAbsolutePath();
    }

    public static String syncDataPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/sync_data", userRootPath(userId))).getAbsolutePath();
    }

    public static String syncTestDataPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/sync_test_data", userRootPath(userId))).getAbsolutePath();
    }

    public static String passPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/pass", userRootPath(userId))).getAbsolutePath();
    }

    public static String vocabulary12Path(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/vocabulary12", userRootPath(userId))).getAbsolutePath();
    }

    /**
     * Unlike the getters above, this directory does not depend on the user id and sits outside the
     * per-user root; each user's content is one file inside it, named by the id.
     */
    public static String example2Path() {
        return new File(Environment.getExternalStorageDirectory(), "Shanbay/words/example2").getAbsolutePath();
    }

    public static String exampleTestPath(long userId) {
        return new File(Environment.getExternalStorageDirectory(), String.format("%s/example_test", userRootPath(userId))).getAbsolutePath();
    }

    /**
     * Shared like example2Path; notePath places user 42's notes in a file named 42 directly in
     * this directory.
     */
    public static String note2Path() {
        return new File(Environment.getExternalStorageDirectory(), "Shanbay/words/note2").getAbsolutePath();
    }

    /**
     * This is a file inside the today directory rather than a directory of its own;
     * hasTodayReviewFile tests it as a file.
     */
    public static String todayReviewPath(long userId) {
        return String.format("%s/today_review", todayPath(userId));
    }

    public static String notePath(long userId) {
        // %s on a long prints its decimal value, so user 42 maps to the note directory followed by
        // /42.
        return String.format("%s/%s", note2Path(), userId);
    }

    public static boolean hasNoteFile(long userId) {
        return FileUtils.isFile(notePath(userId));
    }

    public static String todayTestPath(long userId) {
        return String.format("%s/today_test", testPath(userId));
    }

    public static boolean hasTodayTestFile(long userId) {
        return FileUtils.isFile(todayTestPath(userId));
    }

    public static boolean hasTodayReviewFile(long userId) {
        return FileUtils.isFile(todayReviewPath(userId));
    }

    /**
     * Item files are named by the item id alone; for example, item 7 for user 42 is review17/7
     * inside u_42.
     */
    public static String review17ItemPath(long userId, long itemId) {
        return String.format("%s/%s", review17Path(userId), itemId);
    }

    public static boolean hasReview17Item(long userId, long itemId) {
        return FileUtils.isFile(review17ItemPath(userId, itemId));
    }

    public static String rootsItemPath(long userId, long itemId) {
        return String.format("%s/%s", rootsPath(userId), itemId);
    }

    public static String affixesItemPath(long userId, long itemId) {
        return String.format("%s/%s", affixesPath(userId), itemId);
    }

    public static boolean hasRootsItem(long userId, long id) {
        return FileUtils.isFile(rootsItemPath(userId, id));
    }

    public static boolean hasAffixesItem(long userId, long id) {
        return FileUtils.isFile(affixesItemPath(userId, id));
    }

    public static String syncDataFilePath(long userId) {
        return String.format("%s/data", syncDataPath(userId));
    }

    /**
     * The pass and sync data paths each use a file named data inside their own directory, as
     * example_test does through exampleTestDataPath.
     */
    public static String passDataPath(long userId) {
        return String.format("%s/data", passPath(userId));
    }

    /**
     * true selects the "all" file and false the "new" file, both in the sync test data directory.
     */
    public static String syncTestSetPath(long userId, boolean all) {
        String set = all ? "all" : "new";
        return String.format("%s/%s", syncTestDataPath(userId), set);
    }

    public static boolean hasSyncDataFile(long userId) {
        return FileUtils.isFile(syncDataFilePath(userId));
    }

    public static boolean hasSyncTestSet(long userId, boolean all) {
        return FileUtils.isFile(syncTestSetPath(userId, all));
    }

    public static boolean hasPassDataFile(long userId) {
        return FileUtils.isFile(passDataPath(userId));
    }

    /**
     * Despite the ItemPath name, this is keyed by user only: each user has one file in the shared
     * example directory.
     */
    public static String example2ItemPath(long userId) {
        return String.format("%s/%s", example2Path(), userId);
    }

    public static String exampleTestDataPath(long userId) {
        return String.format("%s/data", exampleTestPath(userId));
    }

    public static boolean hasExample2Item(long userId) {
        return FileUtils.isFile(example2ItemPath(userId));
    }

    public static boolean hasExampleTestData(long userId) {
        return FileUtils.isFile(exampleTestDataPath(userId));
    }

    public static String vocabularyItemPath(long userId, long itemId) {
        return String.format("%s/%s", vocabulary12Path(userId), itemId);
    }

    public static boolean hasVocabularyItem(long userId, long itemId) {
        return FileUtils.isFile(vocabularyItemPath(userId, itemId));
    }

    /**
     * Removes one vocabulary item file and returns FileUtils.deleteFile's result; the whole
     * vocabulary directory is cleared only by resetAllUserData.
     */
    public static boolean deleteVocabularyItem(long userId, long itemId) {
        return FileUtils.deleteFile(vocabularyItemPath(userId, itemId));
    }

    public static boolean clearRootsDir(long userId) {
        return FileUtils.deleteDirectoryContents(rootsPath(userId));
    }

    public static boolean clearAffixesDir(long userId) {
        return FileUtils.deleteDirectoryContents(affixesPath(userId));
    }

    public static boolean deleteAffixesItem(long userId, long id) {
        return FileUtils.deleteFile(affixesItemPath(userId, id));
    }

    /**
     * Deletes this user's single file from the shared example directory and leaves other users'
     * files alone.
     */
    public static boolean deleteExample2Item(long userId) {
        return FileUtils.deleteFile(example2ItemPath(userId));
    }

    public static boolean deleteExampleTestData(long userId) {
        return FileUtils.deleteFile(exampleTestDataPath(userId));
    }

    public static boolean deleteNoteFile(long userId) {
        return FileUtils.deleteFile(notePath(userId));
    }

    /**
     * Clears only some per-user directories. Affixes, vocabulary, pass and the shared example and
     * note directories are kept here, and resetAllUserData clears them; video_review is left by
     * both.
     */
    public static void resetUserData(long userId) {
        FileUtils.deleteDirectoryContents(todayPath(userId));
        FileUtils.deleteDirectoryContents(testPath(userId));
        FileUtils.deleteDirectoryContents(review17Path(userId));
        FileUtils.deleteDirectoryContents(rootsPath(userId));
        FileUtils.deleteDirectoryContents(syncDataPath(userId));
        FileUtils.deleteDirectoryContents(syncTestDataPath(userId));
        FileUtils.deleteDirectoryContents(exampleTestPath(userId));
    }

    /**
     * Clears every per-user directory except video_review. It also clears the shared example and
     * note directories, which hold every user's files, and the common storage root from the other
     * StoragePaths class; all return values are ignored.
     */
    public static void resetAllUserData(long userId) {
        FileUtils.deleteDirectoryContents(todayPath(userId));
        FileUtils.deleteDirectoryContents(testPath(userId));
        FileUtils.deleteDirectoryContents(review17Path(userId));
        FileUtils.deleteDirectoryContents(rootsPath(userId));
        FileUtils.deleteDirectoryContents(affixesPath(userId));
        FileUtils.deleteDirectoryContents(syncDataPath(userId));
        FileUtils.deleteDirectoryContents(vocabulary12Path(userId));
        FileUtils.deleteDirectoryContents(example2Path());
        FileUtils.deleteDirectoryContents(note2Path());
        FileUtils.deleteDirectoryContents(syncTestDataPath(userId));
        FileUtils.deleteDirectoryContents(passPath(userId));
        FileUtils.deleteDirectoryContents(com.solvilix.words.common.StoragePaths.getStorageRoot());
        FileUtils.deleteDirectoryContents(exampleTestPath(userId));
    }

    /**
     * Creates the shared example and note directories, the per-user root and every per-user
     * directory the getters return; the root's path is built here because no public getter returns
     * it.
     */
    public static void createUserDirs(long userId) {
        FileUtils.createDirectory(vocabulary12Path(userId));
        FileUtils.createDirectory(example2Path());
        FileUtils.createDirectory(note2Path());
        FileUtils.createDirectory(new File(Environment.getExternalStorageDirectory(), userRootPath(userId)).getAbsolutePath());
        FileUtils.createDirectory(videoReviewPath(userId));
        FileUtils.createDirectory(todayPath(userId));
        FileUtils.createDirectory(testPath(userId));
        FileUtils.createDirectory(review17Path(userId));
        FileUtils.createDirectory(rootsPath(userId));
        FileUtils.createDirectory(affixesPath(userId));
        FileUtils.createDirectory(syncDataPath(userId));
        FileUtils.createDirectory(syncTestDataPath(userId));
        FileUtils.createDirectory(passPath(userId));
        FileUtils.createDirectory(exampleTestPath(userId));
    }

    /**
     * Relative to external storage; callers wrap it in a File with the storage directory.
     */
    private static String userRootPath(long userId) {
        return "Solvilix/words/user/u_" + Long.toString(userId);
    }
}
