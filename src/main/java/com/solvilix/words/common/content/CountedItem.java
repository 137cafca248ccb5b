/*
 * Couples a TextElement's text with a public, mutable integer count.
 */
package com.solvilix.words.common.content;

public class CountedItem extends TextElement {
    public int count;

    public CountedItem(String string, int cnt){
        super(string);
        count = cnt;
    }
}
