/*
 * Builds the names and paths of word audio files: a word plus an audio type becomes a file name
 * through the shared word-audio key, and a relative name becomes a path under the storage root.
 */
package com.solvilix.words.common.media.audio;

import android.text.TextUtils;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.words.common.StoragePaths;

import java.io.File;

public final class AudioPathUtils {


    /**
     * @return 单词音频的文件名，单词为空时返回空字符串
     */
    public static String buildAudioFileName(String word, AudioType audioType) {
        // An empty or null word short-circuits to an empty string, so callers get an empty string
        // here rather than null.
        return TextUtils.isEmpty(word) ? "" : WordAudioPlayer.getWordAudioKey(word, audioType);
    }

    /**
     * @param audioName 相对于存储根目录的音频文件名
     */
    public static String resolveAudioFile(String audioName) {
        return TextUtils.isEmpty(audioName) ? "" : StoragePaths.getStorageRoot() + File.separator + audioName;
    }


}
