/*
 * One page of words with total and ipp counts. Each nested Word carries an id, the word, audio,
 * definition and pronunciations, and is separate from the top-level Word model.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.Pronunciations;

import java.util.List;

public class WordListPage extends Model {
    public int total;
    public int ipp;
    public List<Word> objects;

    public class Word extends Model {
        public long id;
        public String word;
        public String audio;
        public String definition;
        public Pronunciations pronunciations;
    }
}
