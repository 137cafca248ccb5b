/*
 * A word entry with ids, content, a plain definition, English definitions in two forms,
 * pronunciation strings and audio references. The two nested classes are package-private.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.ArrayList;

public class Word extends Model {

    public long learningId;
    public int id;
    public int objectId;
    public String content;
    public EnDefinitions enDefinitions;//more definition
    public String definition;
    public String usAudio;
    public String ukAudio;
    public String pron;
    public String pronunciation;
    public EnDefinition enDefinition;
    public String contentType;
    public String audio;
    public int contentId;

    /**
     * Holds only a list named n; this class never reads it.
     */
    class EnDefinitions extends Model{

        public ArrayList<String> n;
    }

    class EnDefinition extends Model{

        public String defn;
        public String pos;
    }


}
