package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

/**
 * One test question: a word with pk and rank and a list of definition choices, each with its own
 * pk, rank and definition.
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
