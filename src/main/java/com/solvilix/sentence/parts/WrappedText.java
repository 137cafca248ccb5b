/*
 * TextValue subtype with no added behavior; PlainText extends it.
 */
package com.solvilix.sentence.parts;

public class WrappedText extends TextValue {

    public WrappedText(String value) {
        super(value);
    }

}
