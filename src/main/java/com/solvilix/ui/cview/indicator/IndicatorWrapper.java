package com.solvilix.ui.cview.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The indicator as a layout element: an IndicatorLayout that adds its indicator views above its
 * children once it is inflated.
 */
public class IndicatorWrapper extends IndicatorLayout {

    public IndicatorWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflateViews();
    }
}
