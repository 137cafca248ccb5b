package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * The roots a word splits into, as RootsApi gives them; id is the word's id, set by the caller.
 */
public class Roots extends Model {
    public long id;
    public List<InnerRoots> roots;

    public static class InnerRoots extends Model {
        public String content;
        public String meaningCn;
        public List<Representative> representatives;
    }

    public static class Representative extends Model {
        public String word;
        public String note;
        public String definition;
        public long vocabularyId;
        public boolean hasLearned;
    }
}
