/*
 * Copies an Example's fields into private fields at construction and exposes some of them through
 * getters only, with no setters.
 */
package com.solvilix.sentence.model;

import com.solvilix.biz.common.model.Author;

public class ExampleData {
    private long featureWordId;
    private String original;
    private long id;
    private Author user;
    private String originalHtml;
    private String translation;
    private boolean isSys;
    private long userId;
    private long sentenceId;
    private int status;

    /**
     * The example must be non-null. Values are copied once, so later changes to the Example's
     * fields do not show here, though the Author is the same object reference.
     */
    public ExampleData(Example example) {
        this.featureWordId = example.featureWordId;
        this.status = example.status;
        this.userId = example.userId;
        this.original = example.original;
        this.id = example.id;
        this.sentenceId = example.sentenceId;
        this.user = example.user;
        this.originalHtml = example.originalHtml;
        this.translation = example.translation;
        this.isSys = example.isSys;
    }

    public long getFeatureWordId() {
        return featureWordId;
    }

    public String getOriginal() {
        return original;
    }

    public long getId() {
        return id;
    }

    public Author getUser() {
        return user;
    }

    public String getOriginalHtml() {
        return originalHtml;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isSys() {
        return isSys;
    }
}
