/*
 * WrappedText subtype that adds nothing beyond its own type.
 */
package com.solvilix.sentence.parts;

public class PlainText extends WrappedText {

    public PlainText(String value) {
        super(value);
    }

}
