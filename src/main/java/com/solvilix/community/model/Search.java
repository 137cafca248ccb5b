/*
 * Holds one word search result: the word content and definition, English and Chinese definitions
 * by pos and defn, a map of English definitions, pronunciations and audio, and sense and learning
 * ids. learningId starts at -1, while the other ids default to 0.
 */
package com.solvilix.community.model;

import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.model.Pronunciations;
import com.solvilix.model.Model;

import java.util.List;
import java.util.Map;

public class Search extends Model {
    public long objectId;
    public String content;
    public String definition;
    public Pronunciations pronunciations;
    public EnDefinition enDefinition;
    public CnDefinition cnDefinition;
    public Map<String, List<String>> enDefinitions;
    public int numSense;
    public String audioName;
    public long senseId;
    public long id;
    public long learningId = -1;
    public AudioAddresses audioAddresses;

    /**
     * EnDefinition and CnDefinition have the same pos and defn shape but stay separate types.
     */
    public class EnDefinition extends Model {
        public String pos;
        public String defn;
    }

    public class CnDefinition extends Model {
        public String pos;
        public String defn;
    }


}
