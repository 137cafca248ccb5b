/*
 * One page of phrases. Its nested Phrase and Example types are lighter than the top-level Phrase
 * model, and each Example holds only content and audio.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.AudioAddresses;

import java.util.List;

public class PhraseList extends Model {

    public int total;
    public int page;
    public int ipp;
    public List<Phrase> objects;

    /**
     * Inside this file this nested Phrase shadows the top-level Phrase, so objects holds
     * PhraseList.Phrase entries.
     */
    public static class Phrase extends Model {
        public String id;
        public long vocabularyId;
        public String translation;
        public String content;
        public AudioAddresses audioUrls;
        public String audioUs;
        public String audioUk;
        public List<Example> examples;

    }

    public static class Example extends Model {
        public String content;
        public AudioAddresses audioUrls;
    }
}
