/*
 * Event carrying a count and a list of review words, both passed to the constructor. The list
 * reference is stored as given, so later changes to it show through getItems.
 */
package com.solvilix.sentence.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.sentence.model.ReviewWord;

import java.util.List;

public class ReviewListEvent extends BizCore {
    private int count = 0;
    private List<ReviewWord> items;

    public ReviewListEvent(int count, List<ReviewWord> items) {
        this.count = count;
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public List<ReviewWord> getItems() {
        return items;
    }
}
