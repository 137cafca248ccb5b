/*
 * Task detail holding a column count, a row count and two string lists, each padded by the
 * constructor with one empty string per row.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderList extends LockedTaskDetail {
    public int columns;
    public int rows;
    public List<String> leftItems = new ArrayList<>();
    public List<String> rightItems = new ArrayList<>();

    public PlaceholderList(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;

        leftItems = new ArrayList<>();
        rightItems = new ArrayList<>();

        // For rows = 3 each list holds three empty strings; a rows of zero or less leaves both
        // lists empty.
        for (int i = 0; i < rows; i++) {
            leftItems.add("");
            rightItems.add("");
        }
    }
}
