/*
 * One page of words: the total count, ipp words per page, and the objects list. Each Word carries
 * ids, content type, text, definition, phonetics, US and UK audio, and an isShowTrans flag.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

public class Lexicon extends Model {
    public int total;
    public int ipp;  // 一页的单词数.
    public List<Word> objects;

    public class Word extends Model {
        public long id;
        public long contentId;
        public String contentType; // words有VOCAB
        public String content;
        public String definition;
        public String pron; // 语音符号
        public String usAudio;
        public String ukAudio;
        public boolean isShowTrans;
    }
}
