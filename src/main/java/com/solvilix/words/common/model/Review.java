/*
 * A word under review, with its sense and content ids, audio, retention, status, definition, and
 * id lists for examples and notes.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 生词模型
 */

public class Review extends Model {

    public long id;
    public long senseId;
    public long contentId;
    /**
     * A string counterpart of contentId.
     */
    public String contentStringId;
    public String audioName;
    public AudioAddr audioAddresses;
    public int retention;
    public int reviewStatus;
    public String definition;
    public boolean isNew;
    /**
     * Each id list starts as an empty ArrayList rather than null.
     */
    public List<Long> sysExampleIds = new ArrayList<>();
    public List<Long> learningExampleIds = new ArrayList<>();
    public List<Long> learningNoteIds = new ArrayList<>();
    public List<Long> sharedNoteIds = new ArrayList<>();

    //  例句id会有字母
    public List<String> sysExampleStringIds = new ArrayList<>();
    /**
     * The string counterpart of learningExampleIds, paired with sysExampleStringIds above.
     */
    public List<String> learningExampleStringIds = new ArrayList<>();

    /**
     * Holds the US and UK audio address lists, both starting empty.
     */
    public class AudioAddr extends Model {
        public List<String> us = new ArrayList<>();
        public List<String> uk = new ArrayList<>();
    }

}
