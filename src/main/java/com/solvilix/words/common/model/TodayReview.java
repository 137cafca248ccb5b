/*
 * Pairs one review id with its int status for today.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class TodayReview extends Model {

    public long reviewId;
    public int status;
}
