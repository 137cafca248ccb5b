/*
 * Purchase status of example sentences for a slug, with due date, state and remaining days as
 * text.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class ExampleSentencePurchaseState extends Model {

    public String slug;
    public String dueDate;
    public int state;
    public String remainDays;
}
