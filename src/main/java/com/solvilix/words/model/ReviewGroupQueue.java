/*
 * Keeps review ids in insertion order with a cursor: next returns the id at the cursor and
 * advances it, back moves it one step back but never below 0, and hasNext compares it with the
 * size.
 */
package com.solvilix.words.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 增强型队列，增加了back功能
 */
public class ReviewGroupQueue {

    private List<Long> reviewIds;
    private int cursor;

    public ReviewGroupQueue() {
        this.reviewIds = new ArrayList<>();
        this.cursor = 0;
    }

    public boolean hasNext() {
        return cursor < size();
    }

    public long next() {
        // Call hasNext first, because at cursor == size the list get throws. With ids [7, 9]: next
        // gives 7, next gives 9, then back and next give 9 again.
        return reviewIds.get(cursor++);
    }

    public void back() {
        cursor--;
        if (cursor < 0) {
            cursor = 0;
        }
    }

    public void add(long review) {
        reviewIds.add(review);
    }

    public int size() {
        return reviewIds.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns the live list, so changes made through it alter the queue.
     */
    public List<Long> getIds() {
        return reviewIds;
    }
}
