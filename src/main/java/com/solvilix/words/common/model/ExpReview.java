package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.words.model.Roots;

/**
 * One word of the experience review list (ExpReviewApi): the word, its meaning (with the Collins
 * definition when asked for) and its root (when asked for and the word has one).
 */
public class ExpReview extends Model {
    public long id;
    public String content;
    public String pronunciation;
    public String definitionCn;
    public String definitionEn;
    public Roots roots;
}
