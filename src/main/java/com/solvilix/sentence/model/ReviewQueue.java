/*
 * Ordered list of ids read through a cursor: next returns the id at the cursor and advances it,
 * rewind steps back one but never below zero. For ids 5 and 9, next gives 5 then 9, hasNext turns
 * false, then rewind and next give 9 again.
 */
package com.solvilix.sentence.model;

import java.util.ArrayList;
import java.util.List;

public class ReviewQueue {

    private List<Long> ids = new ArrayList<Long>();
    private int index = 0;

    public ReviewQueue() {
    }

    public boolean hasNext() {
        return index < size();
    }

    /**
     * Throws IndexOutOfBoundsException when called while hasNext is false.
     */
    public long next() {
        return ids.get(index++);
    }

    public void rewind() {
        --index;
        if (index < 0) {
            index = 0;
        }
    }

    public void addId(long id) {
        ids.add(id);
    }

    public int size() {
        return ids.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns the internal list itself, so caller changes alter the queue.
     */
    public List<Long> getIds() {
        return ids;
    }
}
