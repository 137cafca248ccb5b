/*
 * Search result for a word: Chinese and English definitions, pronunciations, audio addresses,
 * dictionary flags, retention and a learning id. The two getters pick the US or UK entry for the
 * given AudioType and return null when the source object is absent.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.constant.AudioType;

import java.util.List;

public class Search extends Model{
    public class WordsDefinitions extends Model {
        public List<Definition> cn;
        public List<Definition> en;
    }

    public class Definition extends Model {
        public String defn;
        public String pos;
    }

    public long id;
    public long senseId;
    public String content;
    public String audioName;
    public int numSense;
    public String idStr;
    public WordsDefinitions definitions;
    public Pronunciations pronunciations;
    public AudioAddresses audioAddresses;
    public boolean hasOxfordDefn;
    public boolean hasCollinsDefn;
    public int retention;
    /**
     * Starts at -1 rather than 0, and keeps that value unless something assigns it.
     */
    public long learningId = -1;

    public String getPronunciations(AudioType audioType){
        if(pronunciations == null){
            return null;
        }
        // Any audio type other than US, null included, picks the UK value. The same applies in
        // getAudioUrls.
        return audioType == AudioType.US? pronunciations.us : pronunciations.uk;
    }

    public List<String> getAudioUrls(AudioType audioType){
        if(audioAddresses == null){
            return null;
        }
        return audioType == AudioType.US ? audioAddresses.us : audioAddresses.uk;
    }
}
