/*
 * Holds a word's id and text with a list of Definition entries, each carrying sense, vocabulary
 * and own ids plus four text fields.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

/**
 * collins
 */
public class Collins extends Model {
    public int id;
    public String word;
    public List<Definition> definitions;

    public class Definition extends Model {
        public long sense_id;
        public int vocabulary_id;
        public int id;
        public String cndf;
        public String endf;
        public String pos1;
        public String pos3;
    }
}
