package com.solvilix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading indicator of the older screens: the business modules' indicator under their package.
 */
public class IndicatorWrapper extends com.solvilix.biz.common.cview.IndicatorWrapper {

    public IndicatorWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        showIndicator();
    }

    public void hide() {
        hideIndicator();
    }
}
