/*
 * Titled list of strings kept in its own linked list.
 */
package com.solvilix.sentence.model;

import java.util.LinkedList;
import java.util.List;

public class StringListHolder {
    public String title;
    public List<String> items = new LinkedList<String>();

    /**
     * Copies the items, so later changes to the caller's list don't show here; null gives an empty
     * list.
     */
    public StringListHolder(List<String> items, String title) {
        this.title = title;
        if (items != null) {
            this.items.addAll(items);
        }
    }
}
