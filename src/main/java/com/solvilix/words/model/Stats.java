package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * Counters are plain ints defaulting to 0; nothing here checks that they add up.
 */
public class Stats extends Model {

    // left
    public int numLeft;
    // progressed
    public int numProgressed;
    // mastered
    public int numMastered;
    public int usedMinutes;
    // new 学习新词
    public int numNew;
    // review 今日复习
    public int numReviewed;
    // 已通过
    public int numPassed;
    // 没通过
    public int numFailed;
    public int numCheckinDays;
    // total
    public int numTotal;
    // today
    public int numToday;
}
