/*
 * Builds audio file names by appending an accent suffix to a base name: "uk.word" for the UK audio
 * type and "us.word" for any other value, including null. getAudioFileName first reads the audio
 * type from the stored settings; e.g. "apple" with UK gives "appleuk.word".
 */
package com.solvilix.words.common.storage;

import android.content.Context;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;

public class AudioFileNames {

    public static String getAudioFileName(Context context, String fileName) {
        AudioType audioType = BdcSettingStore.getAudioType(context);
        return getAudioFileNameForType(fileName, audioType);
    }

    public static String getAudioFileNameForType(String fileName, AudioType audioType) {
        if (audioType == AudioType.UK) {
            fileName += "uk.word";
        } else {
            fileName += "us.word";
        }

        return fileName;
    }

}
