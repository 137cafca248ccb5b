/*
 * Plain holder for a background drawable and four color ints, one for each state: normal, pressed,
 * disabled and selected.
 */
package com.solvilix.bay.biz.wordsearching.widget.style;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class WordSearchStyle {

    public Drawable background;

    @ColorInt
    public int normalColor;

    @ColorInt
    public int pressedColor;

    @ColorInt
    public int disabledColor;

    @ColorInt
    public int selectedColor;
}
