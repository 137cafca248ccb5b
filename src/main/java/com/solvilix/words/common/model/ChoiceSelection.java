/*
 * Holds a list of option strings together with the position of the chosen one; the list starts
 * empty and the index starts at 0, and neither setter checks the other.
 */
package com.solvilix.words.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表及选中位置
 */
public class ChoiceSelection {

    private List<String> items = new ArrayList<>();
    private int index;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
