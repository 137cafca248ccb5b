/*
 * One review item: ids, sense, retention, definition and audio name, the review status and count,
 * lists of example and note ids, and an AudioAddr with UK and US address lists.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

/**
 * 复习model
 */
public class Review extends Model {

    public long id; // review id
    public long contentId; // model id
    public long senseId;
    public int retention;
    public String definition;
    public String audioName;
    public int reviewStatus; // 1.不认识 2.模糊 3.认识
    /**
     * The four id lists and audioAddresses stay null when not set, and nothing here creates them,
     * so callers must check for null before iterating.
     */
    public List<Long> sysExampleIds;
    public List<Long> userNoteIds;
    public List<Long> learningExampleIds;
    public List<Long> learningNoteIds;
    public int reviewTimes; // 词汇复习次数
    public boolean isNew; // warning 仅是否是第一次请求的标记，并不是用于标记test/review
    public AudioAddr audioAddresses;

    public class AudioAddr extends Model {
        public List<String> uk;
        public List<String> us;
    }
}
