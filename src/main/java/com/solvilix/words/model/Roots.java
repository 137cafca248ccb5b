package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

/**
 * A word's root: its form, its meaning and the words built on it.
 */
public class Roots extends Model {

    public String content;
    public String meaningCn;
    public List<Representative> representatives;

    public static class Representative extends Model {
        public String word;
        public String note;
        public String definition;
        public boolean hasLearned;
        public int vocabularyId;
    }
}
