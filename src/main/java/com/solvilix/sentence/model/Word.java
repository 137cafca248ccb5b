/*
 * Word entry with pronunciation, definition, learning id and audio fields, plus an English
 * definition in the nested EnDefinition.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class Word extends Model {

    /**
     * Package-private inner class, so only code in this package can name it.
     */
    class EnDefinition extends Model {
        public String defn;
        public String pos;
    }

    public long id;
    public String content;
    public String pronunciation;
    public String definition;
    public EnDefinition enDefinition;
    public long learningId;
    public String audio;
    public String ukAudio;
    public String usAudio;
    public String pron;
}
