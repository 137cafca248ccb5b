/*
 * One review entry for today: record and sentence ids, current and last review status, and
 * retention.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class TodayReview extends Model {
    public long id;
    public long sentenceId;
    public int reviewStatus;
    public int lastReviewStatus;
    public int retention;
}
