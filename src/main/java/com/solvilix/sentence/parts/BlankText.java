/*
 * Text item whose text is always a single space.
 */
package com.solvilix.sentence.parts;

public class BlankText extends TextItem {
    @Override
    public String toString() {
        return " ";
    }

    @Override
    public String getText() {
        return " ";
    }
}
