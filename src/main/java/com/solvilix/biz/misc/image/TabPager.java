/*
 * Inflates a tab strip over a swipeable pager into a container and keeps the two in step.
 * Selecting a tab moves the pager with a smooth scroll and tells the listener. Swiping the pager
 * updates the tab through TabLayoutOnPageChangeListener.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.R;
import com.solvilix.biz.common.cview.SolvilixViewPager;

public class TabPager {

    private SolvilixViewPager viewPager;
    private TabLayout tabLayout;

    private TabSelectListener listener;

    /**
     * tabMode is passed straight to TabLayout.setTabMode, so it takes TabLayout's mode constants.
     */
    public TabPager(Context context, ViewGroup container, PagerAdapter pagerAdapter, int tabMode) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.biz_layout_tab_view_pager, container, false);
        container.addView(contentView);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_home_tabs_container);
        viewPager = (SolvilixViewPager) contentView.findViewById(R.id.tab_home_container);

        tabLayout.setTabMode(tabMode);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs are created from the adapter's page titles at this point.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();

                if (viewPager != null) {
                    viewPager.setCurrentItem(index, true);
                }

                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Using the page count as the offscreen limit keeps every page alive, e.g. 4 pages give a
        // limit of 4.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        // This listener moves the selected tab when the pager changes page, whether by swipe or by
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public void setScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }

    public void setCurrentItem(int itemIndex) {
        if (viewPager != null)
            viewPager.setCurrentItem(itemIndex);
    }

    public interface TabSelectListener {
        void onTabSelected(int itemIndex);
    }
}
