/*
 * Keeps one audio directory path set by init under the app cache, but every lookup goes through
 * resolveAudioDir. So while external storage is mounted, lookups bypass the cache path and use a
 * folder on external storage. Callers must run init before getAudioDir or getAudioFile, or the
 * fallback path is null.
 */
package com.solvilix.sentence;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class AudioStorage {


    private static String audioDir;

    public static void init(Application application) {
        audioDir = application.getCacheDir().getAbsolutePath() + "/audio";
        File dir = new File(audioDir);
        if (!dir.exists()) {
            // mkdir creates only the final audio folder, not any missing parents.
            dir.mkdir();
        }
    }

    public static String getAudioDir() {
        return resolveAudioDir(audioDir);
    }

    public static File getAudioFile(String audioName) {
        String dir = resolveAudioDir(audioDir);
        File file = new File(dir + "/" + audioName);
        return file;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 外部存储可用时使用外部存储上的目录，否则使用传入的目录
    private static String resolveAudioDir(String defaultDir) {
        String dir = defaultDir;
        if (isExternalStorageMounted()) {
            File externalDir = new File(Environment.getExternalStorageDirectory(),
                                        "Solvilix/sentence/audio");
            if (!externalDir.exists()) {
                externalDir.mkdirs();
            }
            dir = externalDir.getAbsolutePath();
        }
        return dir;
    }
}
