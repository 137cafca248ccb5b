/*
 * Wraps a list of ExampleContent; the list is null until setExampleList runs, and the setter keeps
 * the caller's list reference.
 */
package com.solvilix.words.model;

import java.util.List;

/**
 * [example content, example content, example content]
 */
public class ExampleData {

    private List<ExampleContent> exampleList;

    public List<ExampleContent> getExampleList() {
        return exampleList;
    }

    public void setExampleList(List<ExampleContent> exampleList) {
        this.exampleList = exampleList;
    }
}
