/*
 * Extends the locked task detail with free text, a list of string pairs, a count and two indexes
 * that both start at -1.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

import android.util.Pair;

import java.util.List;

public class PairedTaskDetail extends LockedTaskDetail {
    public String text;
    public List<Pair<String, String>> pairs;
    public int count;
    public int lastIndex = -1;
    public int selectedIndex = -1;

}
