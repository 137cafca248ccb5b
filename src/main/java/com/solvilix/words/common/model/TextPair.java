/*
 * A key and value string pair whose setters return this, so both can be set in one chained call.
 */
package com.solvilix.words.common.model;

/**
 * 文本配对数据
 */
public class TextPair {

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public TextPair setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public TextPair setValue(String value) {
        this.value = value;
        return this;
    }
}
