/*
 * Horizontal-style ProgressBar capped at 100, so its progress reads as a percent; it offers only
 * the constructor that XML inflation uses.
 */
package com.solvilix.sentence.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The sync dialog's horizontal progress bar (0 to 100).
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
