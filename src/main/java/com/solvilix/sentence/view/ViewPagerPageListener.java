/*
 * A page-change listener that is also handed the ViewPager it observes.
 */
package com.solvilix.sentence.view;

import android.support.v4.view.ViewPager;

public interface ViewPagerPageListener extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager viewPager);
}
