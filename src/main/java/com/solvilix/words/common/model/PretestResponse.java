/*
 * Pretest result: category and its translation, percentage, vocab number and comment.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class PretestResponse extends Model {

    public String category;
    public String categoryTranslation;
    public int percentage;
    public int vocab;
    public String comment;

}
