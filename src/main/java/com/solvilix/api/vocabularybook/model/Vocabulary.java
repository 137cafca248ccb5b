/*
 * Word entry: its content, id and audio name, UK and US pronunciations, per-accent lists of audio
 * addresses, and Chinese and English definitions, each a definition text with a part of speech.
 */
package com.solvilix.api.vocabularybook.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Vocabulary extends Model {

    public static class AudioAddresses extends Model {
        public List<String> uk;
        public List<String> us;
    }

    public static class WordDefinition extends Model {
        public List<Definition> cn;
        public List<Definition> en;
    }

    public static class Definition extends Model {
        public String defn;
        public String pos;
    }

    public static class Pronunciations extends Model {
        public String uk;
        public String us;
    }

    public AudioAddresses audioAddresses;
    public String audioName;
    public String content;
    public WordDefinition definitions;
    public long id;
    public Pronunciations pronunciations;
}
