/*
 * Models a word-root or affix record as nested types. The outer record carries an id and a state.
 * Its inner affix holds a flat branch list and a list of tree nodes. Each tree node may carry a
 * prefix, a suffix, a parent string and a word with its definition and US/UK pronunciations.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 词缀词根模型
 */

public class Affix extends Model {

    public long id;
    public int state;
    public InnerAffix affix;

    public class InnerAffix extends Model {
        public List<InnerWordBranch> wordBranch;
        public List<InnerWordTree> wordTree;
        public int status;
    }

    public class InnerWordBranch extends Model {
        public long id;
        /**
         * parentId links a branch entry to another entry's id. WordBranch.init copies only id and
         * word, so parentId is dropped there.
         */
        public long parentId;
        public String word;
    }

    public class InnerWordTree extends Model {
        public InnerPrefix nodePrefix;
        public InnerSuffix nodeSuffix;
        public String nodeParent;
        public InnerWord nodeWord;
    }

    public class InnerPronunciation extends Model {
        public String us;
        public String uk;
    }

    public class InnerWord extends Model {
        public boolean hasLearned;
        public long id;
        public String word;
        public String definition;
        public InnerPronunciation pronunciations;
    }

    public class InnerPrefix extends Model {
        public String content;
        public String meaningCn;
    }

    public class InnerSuffix extends Model {
        public String content;
        public String meaningCn;
    }

}
