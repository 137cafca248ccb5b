/*
 * Progress statistics between minDate and maxDate. It holds scalar counts plus several series,
 * each stored as a list of string lists.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.io.Serializable;
import java.util.List;

public class StatsProgress extends Model implements Serializable{

    public String minDate;
    public String maxDate;
    public int numTotal;
    public int numMaster;
    // 已做进度
    public int numFamiliar;
    // 刚把单词背过一次
    public int numFresh;
    // 累计复习
    public List<List<String>> numRevieweds;
    // 今日新学
    public List<List<String>> numNew;
    // 今日复习
    public List<List<String>> numToday;
    // 累计掌握
    public List<List<String>> numMastered;
    public List<List<String>> progress;

    /**
     * Used by Java serialization. Changing it makes previously serialized forms incompatible.
     */
    private static final long serialVersionUID = 1L;

}
