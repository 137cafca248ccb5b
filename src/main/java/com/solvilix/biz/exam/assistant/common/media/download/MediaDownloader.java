/*
 * Resolves, and creates on demand, per-user and per-exam folders laid out as
 * Exam/<userId>/<examId> with an Audio folder inside. These live under the app's external files
 * area, with internal storage as the fallback. For user 42 and exam e1, getAudioFile("e1", k)
 * gives .../Exam/42/e1/Audio/k.
 */
package com.solvilix.biz.exam.assistant.common.media.download;

import android.content.Context;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;

import java.io.File;

public class MediaDownloader {

    private static File getOrCreateDir(String subDirName) {
        Context context = AppContextHolder.getContext();
        File dir = context.getExternalFilesDir("Exam" + "/" + subDirName);
        // getExternalFilesDir returns null when shared storage is unavailable, so the same
        // relative layout is rebuilt under getFilesDir.
        if (dir == null) {
            dir = new File(context.getFilesDir().getAbsoluteFile() + "/Exam" + "/" + subDirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getExamDir(String examId) {
        String userId = String.valueOf(UserStore.getUserId(AppContextHolder.getContext()));
        return getOrCreateDir(userId + "/" + examId);
    }

    public static File getAudioDir(String examId) {
        //音频文件
        File examDir = getExamDir(examId);
        File audioDir = new File(examDir.getAbsoluteFile() + "/Audio");
        if (!audioDir.exists()) {
            // A single-level mkdir is enough because getExamDir has already created the parent.
            audioDir.mkdir();
        }
        return audioDir;
    }

    public static File getAudioFile(String examId, String fileKey) {
        File audioDir = getAudioDir(examId);
        return new File(audioDir, fileKey);
    }

}
