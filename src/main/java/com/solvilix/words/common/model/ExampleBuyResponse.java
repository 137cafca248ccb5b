/*
 * Result of buying example sentences: purchase id, due date, buy time and state.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class ExampleBuyResponse extends Model {

    private int id;
    private String dueDate;
    private String buyTime;
    private int state;
}
