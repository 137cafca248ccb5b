package com.solvilix.words.home.main.standard.view.soup;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's height to a fixed ratio of its measured width; the height is cached after the first measurement.
 */
public final class HeightAdjuster {

    /**
     * MIN_VALUE means not yet measured. The cache is static, so the first nonzero width fixes the
     * height for every view.
     */
    private static int cachedHeight = Integer.MIN_VALUE;

    public static void adjustHeight(View view) {
        int v = view.getMeasuredWidth();
        if (cachedHeight == Integer.MIN_VALUE && v != 0) {
            // Truncates: a width of 1000 gives a height of 159.
            cachedHeight = (int) (v * 0.15925925925925927);
        }
        // With width still zero and nothing cached, the view is left unchanged.
        if (cachedHeight != Integer.MIN_VALUE) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = cachedHeight;
                view.setLayoutParams(layoutParams);
            }
        }
    }

}
