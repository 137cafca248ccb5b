/*
 * Progress statistics: word counts by stage, a date range held as strings, and three series, each
 * a list of string lists.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.io.Serializable;
import java.util.List;

public class StatsProgress extends Model implements Serializable {

    /**
     * Fixed value, so serialized instances keep matching as long as this stays unchanged.
     */
    private static final long serialVersionUID = 1;

    public int numTotal;

    public int numFresh;

    public int numFamiliar;

    public int numMaster;

    public String minDate;

    public String maxDate;

    public List<List<String>> progress;
    // 今日新学数
    public List<List<String>> numToday;
    // 今日复习数
    public List<List<String>> numRevieweds;

}
