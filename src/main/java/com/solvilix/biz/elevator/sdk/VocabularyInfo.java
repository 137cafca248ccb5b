/*
 * Models one word for a task's summary: its numeric id and text, Chinese and English definition
 * lists of part-of-speech and definition pairs, UK and US pronunciation strings, and UK and US
 * audio address lists.
 */
package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * A word of a task's summary (BdcApi): its definitions, pronunciations and audio.
 */
public class VocabularyInfo extends Model {

    /**
     * A long, unlike the string ids of the other models here.
     */
    public long id;
    public String content;
    public String audioName;
    public Definitions definitions;
    public Pronunciations pronunciations;
    public AudioAddresses audioAddresses;

    public static class Definitions extends Model {
        public List<Definition> cn;
        public List<Definition> en;
    }

    public static class Definition extends Model {
        public String pos;
        public String defn;
    }

    public static class Pronunciations extends Model {
        public String uk;
        public String us;
    }

    public static class AudioAddresses extends Model {
        public List<String> uk;
        public List<String> us;
    }
}
