/*
 * Summary list item carrying one description text.
 */
package com.solvilix.biz.elevator.task.summary.adapter;

public class DescriptionItem extends SummaryItem {

    public String text;

    public DescriptionItem(String text){
        this.text = text;
    }
}
