/*
 * One pretest question: a word with a pk and a rank, plus definition choices that each carry their
 * own pk, rank and text.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class PretestVocabulary extends Model {

    public int pk;
    public int rank;
    public String content;
    public List<PretestDefinitionChoice> definitionChoices;

    public class PretestDefinitionChoice extends Model {
        public int pk;
        public int rank;
        public String definition;
    }
}
