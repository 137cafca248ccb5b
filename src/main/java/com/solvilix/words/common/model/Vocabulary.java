/*
 * A vocabulary entry with numeric and string ids, content, sense count, English and Chinese
 * definitions, audio data and pronunciations.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.model.Pronunciations;

import java.util.List;

public class Vocabulary extends Model {
    public long id;
    public long senseId;
    // 改成 String，为了兼容 id 为 50114-00 的单词
    public String idStr;
    public String content;
    public int numSense;
    public WordsDefinitions definitions;

    public String audioName;
    public AudioAddresses audioAddresses;

    public boolean hasOxfordDefn; // 是否有牛津词典定义
    public boolean hasCollinsDefn; // 是否有柯林斯词典定义，表明单词有真人发音

    public Pronunciations pronunciations;   //音标更换接口才需要的新字段

    /**
     * Prefixes audioName with uk_, so abc becomes uk_abc. A null audioName yields uk_null.
     */
    public String getAudioNameUK() {
        return "uk_" + audioName;
    }

    /**
     * Works the same way as the UK form but with the us_ prefix, so abc becomes us_abc.
     */
    public String getAudioNameUS() {
        return "us_" + audioName;
    }

    public class WordsDefinitions extends Model{
        public List<Definition> en;
        public List<Definition> cn;
    }

    public class Definition extends Model{
        public String pos;
        public String defn;
    }
}
