/*
 * Shows one bullet per ViewPager page, dark gray for the selected page and light gray for the
 * rest. setViewPager builds the bullets and subscribes to page changes, which recolor them.
 */
package com.solvilix.sentence.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The guide's page dots: one dot a page of the pager it follows, the current one dark.
 */
public class PageIndicatorView extends LinearLayout implements ViewPagerPageListener {

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // The pager needs its adapter set first; an adapter count of 0 leaves the row empty.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView dot = new TextView(getContext());
            dot.setText("\u25cf");
            dot.setPadding(8, 0, 8, 0);
            addView(dot);
        }
        viewPager.addOnPageChangeListener(this);
        // Colors the starting page at once, since the listener only reports later selections.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // A position past the last dot leaves every dot light gray.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.DKGRAY : Color.LTGRAY);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
