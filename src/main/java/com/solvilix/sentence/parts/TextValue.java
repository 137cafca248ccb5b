/*
 * Text item holding a fixed string given at construction, returned by both getText and toString,
 * which may be null.
 */
package com.solvilix.sentence.parts;

public class TextValue extends TextItem {
    private String text;

    public TextValue(String value) {
        this.text = value;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public String getText() {
        return text;
    }
}
