/*
 * ProgressBar given the platform horizontal style through defStyleAttr, with a default range of 0
 * to 100. setMaxProgress changes the upper bound.
 */
package com.solvilix.ui.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar showing a progress of 0 to 100.
 */
public class HorizontalProgressView extends ProgressBar {

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }
}
