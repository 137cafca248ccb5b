/*
 * Today's and finished counters, saved per user as JSON by SentencePrefs.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class Stats extends Model {
    public int numToday;
    public int numFinished;
}
