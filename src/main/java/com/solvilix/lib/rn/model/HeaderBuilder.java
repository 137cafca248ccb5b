/*
 * Collects header name and value pairs in insertion order and silently drops null pairs. The add
 * methods return the builder so calls can be chained.
 */
package com.solvilix.lib.rn.model;

import java.util.ArrayList;
import java.util.List;

/**
 * http header builder
 *
 */
public class HeaderBuilder {

    private List<NameValue> headers = new ArrayList<>();

    public HeaderBuilder addHeader(String name, String value) {
        return addHeader(new NameValue(name, value));
    }

    /**
     * Duplicate names are kept as separate entries.
     */
    public HeaderBuilder addHeader(NameValue nameValue) {
        if (nameValue != null) {
            headers.add(nameValue);
        }
        return this;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in the builder.
     */
    public List<NameValue> getHeaders() {
        return this.headers;
    }

}
