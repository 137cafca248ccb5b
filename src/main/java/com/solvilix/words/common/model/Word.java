/*
 * A looked-up word with several ids, a content type, pronunciation and audio fields, and English
 * and Chinese definitions.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;

public class Word extends Model {
    public int id;
    public String content;
    public int objectId;
    public int contentId;
    public String contentType;
    public String pronunciation;
    public long learningId;
    public String pron;         //  发音 audioName 用法一样
    public String ukAudio;
    public String usAudio;
    public String audio;
    public EnDefinition enDefinition;
    public EnDefinitions enDefinitions;
    public String definition;   // 英文词的中文释义


    /**
     * This inner class and EnDefinitions are package-private, so code outside this package cannot
     * name their types.
     */
    class EnDefinition extends Model {
        public String pos;  // 词性
        public String defn; // 单词释义
    }

    class EnDefinitions extends Model {
        public ArrayList<String> n;
    }

}
