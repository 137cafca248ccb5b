/*
 * Turns the ViewPager into a vertically swiped card stack. Touch coordinates are swapped between
 * the axes before the pager sees them, so a vertical drag acts as a horizontal page swipe.
 * CardPageTransformer then cancels the horizontal page shift and slides, scales and fades each
 * page vertically instead.
 */
package com.solvilix.words.learning.main.cview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvilix.words.R;

public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
        this.init();
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        this.setPageTransformer(false, new PreviewViewPager.CardPageTransformer());
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps x and y, scaled by the view's proportions, and changes the event in place. Example: on
     * a 1080×1920 view, a touch at (540, 480) becomes (270, 960).
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = this.getWidth();
        float height = this.getHeight();
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(this.swapAxes(event));
        // A second swap restores the original coordinates, so children still receive unswapped
        // events when the pager does not intercept.
        this.swapAxes(event);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(this.swapAxes(event));
    }

    private class CardPageTransformer implements PageTransformer {
        final float minScale = 0.9F;
        final float middleAlpha = 0.5F;
        final float offset;

        public CardPageTransformer() {
            this.offset = PreviewViewPager.this.getResources().getDimension(R.dimen.height5);
        }

        @Override
        public void transformPage(View page, float position) {
            // Cancels the pager's own horizontal offset so every page stays in place horizontally;
            // the pivot at top center makes scaling shrink toward the top edge.
            page.setTranslationX(-position * page.getWidth());
            page.setPivotX(page.getWidth() / 2);
            page.setPivotY(0.0F);
            if(position < -2.0F) {
                page.setAlpha(0.0F);
                page.setTranslationY(-1000.0F);
            } else if(position < -1.0F) {
                page.setAlpha(0.5F);
                page.setTranslationY(0.0F);
                page.setScaleX(0.9F);
                page.setScaleY(0.9F);
            } else if(position <= 0.0F) {
                page.setAlpha(1.0F + position * 0.5F);
                page.setTranslationY(Math.max(2.0F * position * this.offset + this.offset, 0.0F));
                float scale = 1.0F + 0.100000024F * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else if(position < 1.0F) {
                page.setAlpha(1.0F - position);
                page.setTranslationY(2.0F * position * position * this.offset + this.offset);
                page.setScaleX(1.0F);
                page.setScaleY(1.0F);
            } else {
                page.setAlpha(0.0F);
                page.setTranslationY(1000.0F);
            }

        }
    }
}
