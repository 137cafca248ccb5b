/*
 * Test state of one review id: whether it is new, and whether it is finished and correct, tracked
 * separately for the new set and for all words.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * 今日应测试单词id
 */

public class TodayTest extends Model {

    public long reviewId;
    public boolean isNew;
    public boolean isFinishedInNew;
    public boolean isFinishedInAll;
    public boolean isCorrectInNew;
    public boolean isCorrectInAll;
}
