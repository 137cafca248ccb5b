/*
 * Wraps a list of text pairs that starts empty; setPairs replaces the list object itself.
 */
package com.solvilix.words.common.model;

import java.util.ArrayList;
import java.util.List;

public class TextPairList {

    private List<TextPair> pairs = new ArrayList<>();

    public List<TextPair> getPairs() {
        return pairs;
    }

    public void setPairs(List<TextPair> pairs) {
        this.pairs = pairs;
    }
}
