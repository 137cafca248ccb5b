/*
 * Wraps a list of root entries; it starts as an empty list, but setRootsList can replace it with
 * any list, including null.
 */
package com.solvilix.words.model;

import java.util.ArrayList;
import java.util.List;

public class RootsData {
    private List<RootsContent> rootsList = new ArrayList<>();

    public RootsData() {
    }

    public List<RootsContent> getRootsList() {
        return this.rootsList;
    }

    public void setRootsList(List<RootsContent> rootsList) {
        this.rootsList = rootsList;
    }
}
