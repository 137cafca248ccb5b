/*
 * A phrase with its id, vocabulary id, content, translation, audio data and example sentences.
 * Each nested Sentence carries the same set of audio fields.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.AudioAddresses;

import java.util.List;

public class Phrase extends Model {
    public String id;
    public long vocabularyId;
    public String content;
    public String translation;
    /**
     * As in Sentence, audioUrls is the newer address set, and audioUk and audioUs are single
     * addresses kept alongside it.
     */
    public AudioAddresses audioUrls;
    public String audioUk;
    public String audioUs;
    /**
     * hasAudio is a separate flag and is not derived from the audio fields.
     */
    public boolean hasAudio;
    public List<Sentence> examples;

    public static class Sentence extends Model {
        public String id;
        public String phraseId;
        public String content;
        public String translation;
        /**
         * 音频地址（有新的音频地址列表{@link #audioUrls}用新的）
         */
        public String audioUk;
        /**
         * 音频地址（有新的音频地址列表{@link #audioUrls}用新的）
         */
        public String audioUs;
        public boolean hasAudio;
        public AudioAddresses audioUrls;
    }
}
