/*
 * Learning statistics as int counters: check-in days, total, mastered, left, minutes used, passed,
 * failed, reviewed, today, new and progressed.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * 统计信息
 */

public class Stats extends Model {

    public int numCheckinDays;
    public int numTotal;
    public int numMastered;
    public int numLeft;
    public int usedMinutes;
    public int numPassed;
    public int numFailed;
    public int numReviewed;
    public int numToday;
    public int numNew;
    public int numProgressed;
}
