/*
 * Private fields hold a purchase's id, buy time, due date and state.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * 购买接口的返回信息
 */
public class ExampleBuyResponse extends Model {

    private int id;
    private String buyTime;
    private String dueDate;
    private int state;
}
