/*
 * A word search result: ids, retention, pronunciation, definitions and audio fields, using
 * Vocabulary's English definition type.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class Search extends Model {

    public long id;
    public long learningId;
    public int retention;
    public String pronunciation;
    public String definition;
    public String content;
    public Vocabulary.EnDefinition enDefinition;
    public String ukAudio;
    public String usAudio;
    public String contentType;
    public String audioName;
}
