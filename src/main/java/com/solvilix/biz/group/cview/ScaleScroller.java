/*
 * Multiplies every duration passed to startScroll by a settable factor, 1.0 by default; a factor
 * of 6 turns a 250 ms scroll into 1500 ms.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 自定义Scroller，重写startScroll方法，使用自定义的durationFactor系数，改变滚动时间
 */
public class ScaleScroller extends Scroller {

    private double durationFactor = 1.0;

    public ScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated toward zero; 333 times 1.5 is 499.5 and becomes 499.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
