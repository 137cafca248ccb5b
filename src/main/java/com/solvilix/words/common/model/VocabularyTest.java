/*
 * One vocabulary test question: a word with a pk and a rank, plus definition choices as Meta
 * entries that carry their own pk, rank and text.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 测试中的词汇单词
 */

public class VocabularyTest extends Model {

    public long pk;
    public long rank;
    public String content;
    public List<Meta> definitionChoices;

    public class Meta extends Model {

        public long pk;
        public long rank;
        public String definition;
    }
}
