package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * One item of the experience review list (ExpReviewApi); nothing reads its fields yet.
 */
public class ExpReview extends Model {
}
