/*
 * Common base type for the summary list items; it holds no data.
 */
package com.solvilix.biz.elevator.task.summary.adapter;

public class SummaryItem {

    public SummaryItem(){
    }
}
