/*
 * Describes one playable audio file by its path, and reads the file's length in milliseconds from
 * its metadata for the playlist to sum.
 */
package com.solvilix.biz.exam.assistant.common.media.audio;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Description 可以播放的音频
 */
public class AudioItem {

    /**
     * Playlist assigns this position; nothing in this class reads it.
     */
    private int index;

    private String path;

    /** 1: 本地文件, 2: assets */
    private int sourceType;

    public AudioItem(String path) {
        this.path = path;
        this.index = 0;
        // Nothing else in this class changes the source type, so these items take AudioPlayer's
        // local-file branch.
        this.sourceType = 1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    /**
     * 获取音频文件的时长(毫秒)，首先保证 sdcard 上有这个文件，然后再去获取播放时长
     *
     * @return sdcard 上保存的文件时长
     */
    public int getDuration() {
        // Stays 1 when the file is missing or its metadata cannot be read or parsed; for example,
        // a null duration string fails parseInt and is caught below.
        int duration = 1;
        try {
            File file = new File(path);
            if (file.exists()) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(file.getAbsolutePath());
                    duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    mmr.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public int getSourceType() {
        return sourceType;
    }
}
