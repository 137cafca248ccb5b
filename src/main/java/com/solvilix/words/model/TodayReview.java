/*
 * Pairs a review id with an integer status for today's review.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class TodayReview extends Model {
    public long reviewId;
    public int status;

}
