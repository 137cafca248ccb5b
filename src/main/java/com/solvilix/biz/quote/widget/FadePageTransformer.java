/*
 * Page transformer that keeps the page on the left of the swipe unchanged, fades and slides the
 * page coming in from the right, and hides pages more than one width away.
 */
package com.solvilix.biz.quote.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {

    private static float MIN_SCALE = 0.9f;
    private static float MIN_ALPHA = 0.7f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0.0f);
            view.setTranslationX(0.0f);
        } else if (position <= 0) { // [-1,0]
            view.setAlpha(1.0f);
            view.setTranslationX(0.0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) { // (0,1]
            // At position 0.5 the alpha is 0.7 + 0.3 × 0.5 = 0.85 and the page is shifted left by
            // a quarter of its width, so it moves at half the swipe speed.
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position)));
            view.setTranslationX(pageWidth * -position * 0.5f);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0.0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }
}
