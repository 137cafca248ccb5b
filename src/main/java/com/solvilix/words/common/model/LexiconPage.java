/*
 * One page of lexicon words with page, ipp and total counts. Each Word carries its content, audio
 * name and addresses, pronunciation, definition and a flag for showing the translation.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.AudioAddresses;

import java.util.List;

public class LexiconPage extends Model {

    public int page;
    public int ipp;
    public int total;
    public List<Word> objects;

    public class Word extends Model {
        public long id;
        public String content;
        public String title;
        public String audioName;
        public AudioAddresses audioAddresses;
        public String pron;
        public String definition;
        public boolean isShowTrans;
    }
}
