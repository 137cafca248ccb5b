/*
 * One learning plan option: daily quota, new-word count, estimated days and due date.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class LearnPlan extends Model {

    public String dueDate;
    public int estimateDays;
    public int id;
    public int newNum;
    public int quota;
}
