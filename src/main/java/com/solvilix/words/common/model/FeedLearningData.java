/*
 * Learning summary for the feed: finished word and phrase counts, mastered words, check-in days,
 * and a deskmate hint with a message and a link.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class FeedLearningData extends Model {

    public int wordsFinishedNum;
    public int phrasesFinishedNum;
    public int wordsMasteredNum;
    public int checkinDays;
    public Deskmate deskmate;

    public static class Deskmate extends Model {
        public String hint;
        public String message;
        public String deskmateUrl;
    }

}
