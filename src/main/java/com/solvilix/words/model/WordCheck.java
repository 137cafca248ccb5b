/*
 * A word with its id and an audio reference.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class WordCheck extends Model {

    public long id;

    public String word;

    public String audio;
}
