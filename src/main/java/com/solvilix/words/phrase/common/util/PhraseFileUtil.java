/*
 * Resolves per-user directories for phrase data and creates them when they are missing.
 * getPhraseDirByType maps a numeric type to a folder: 1 to 4 pick named folders under the private
 * location from StorageUtils, 5 picks a Data folder under the app's external files, and any other
 * value gives null. getPhraseDirPath turns that result into a path string that ends in a slash.
 */
package com.solvilix.words.phrase.common.util;

import android.content.Context;

import com.solvilix.biz.common.UserCache;
import com.solvilix.biz.common.utils.StorageUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;

public class PhraseFileUtil {

    private static File getExternalPhraseDir(Context context, String dirName) {
        // For user 42 and "/Data" this asks for "Phrase/42/Data"; getExternalFilesDir returns null
        // when external storage is unavailable, and the same relative path is then built under the
        // internal files directory.
        File f = context.getExternalFilesDir("Phrase/" + UserCache.getUserId(context) + dirName);
        if (f == null) {
            f = new File(context.getFilesDir().getAbsoluteFile() + "/Phrase/" + UserCache.getUserId(context) + dirName);
        }
        if (!f.exists()) {
            // A failed mkdirs is only logged; the File is returned anyway, so callers may receive
            // a directory that does not exist.
            if (!f.mkdirs()) {
                logInfo("make directories failed: " + f.getAbsolutePath());
            }
        }
        return f;
    }

    public static String getPhraseDirPath(Context context, int sortIndex) {
        File dir = getPhraseDirByType(context, sortIndex);
        // Unknown types give an empty string rather than null.
        return dir != null ? dir.getAbsolutePath() + "/" : "";
    }

    private static File getPhraseStorageDir(Context context, String dirName) {
        String phraseName = "Phrase";
        File parent = new File(StorageUtils.getPrivateDirectory(context, 1, UserCache.getUserId(context), phraseName), dirName);
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                logInfo("make directories failed: " + parent.getAbsolutePath());
            }
        }
        return parent;
    }

    public static File getPhraseDirByType(Context context, int sortIndex) {
        switch (sortIndex) {
            case 1:
                return getPhraseStorageDir(context, "Example");
            case 2:
                return getPhraseStorageDir(context, "PhraseExample");
            case 3:
                return getPhraseStorageDir(context, "Phrase");
            case 4:
                return getPhraseStorageDir(context, "Vocabulary");
            case 5:
                return getExternalPhraseDir(context, "/Data");
            default:
                return null;
        }
    }


    private static void logInfo(String content) {
        Log.i("PhraseFileUtil", content);
    }

}
