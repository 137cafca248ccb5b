/*
 * A search hit with an id and learningId, content, definition, retention, audio names,
 * pronunciation, content type, and an English definition with its part of speech.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class Search extends Model {

    public long id;
    public long learningId;

    public String content;
    public String definition;
    public int retention;
    public String audioName;
    public String ukAudio;
    public String usAudio;
    public String pronunciation;
    public String contentType;
    public EnDefinition enDefinition;

    public class EnDefinition extends Model {
        public String defn;
        public String pos;
    }
}
