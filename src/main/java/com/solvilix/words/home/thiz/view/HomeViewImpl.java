/*
 * Binds the home screen's four-page pager to its bottom navigation bar and forwards user actions
 * to the presenter, a HomeEventListener. A tap on the bar only moves the pager. The resulting page
 * selection then checks the matching menu item, so bar and pager are kept in step through
 * onPageSelected. Page views are not built here: the adapter asks the presenter for each tab's
 * view. Every presenter call is skipped while getPresenter() returns null.
 */
package com.solvilix.words.home.thiz.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.cview.SolvilixViewPager;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.home.thiz.presenter.HomeEventListener;

public class HomeViewImpl extends SBMvpView<HomeEventListener> implements HomeView {
    private SolvilixViewPager pager;
    private BottomNavigationView navigationBar;
    private HomePagerAdapter pagerAdapter;
    /**
     * Holds the menu item currently shown as checked. It starts as item 0 and is swapped in
     * selectMenuItem, so only one item stays checked.
     */
    private MenuItem selectedItem;

    public HomeViewImpl(final Activity activity) {
        super(activity);
        pager = (SolvilixViewPager) activity.findViewById(R.id.home_viewpager);
        navigationBar = (BottomNavigationView) activity.findViewById(R.id.home_navigation_bar);

        // With four pages, a limit of 3 keeps every other page attached, so tab views are not
        // destroyed when moving between tabs.
        pager.setOffscreenPageLimit(3);
        pagerAdapter = new HomePagerAdapter();
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs on every scroll frame, not once per change, so onTabChanged can
                // receive the same position many times during one swipe.
                if (getPresenter() != null)
                    getPresenter().onTabChanged(position);
            }

            @Override
            public void onPageSelected(int position) {
                if (getPresenter() != null)
                    getPresenter().onPageAction(position);
                // Keeps the bar in step whether the page changed by swipe or by setCurrentItem
                // from the bar listener.
                selectMenuItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            private void selectMenuItem(int position) {
                // update selected item
                MenuItem item = navigationBar.getMenu().getItem(position);
                if (selectedItem != null) {
                    selectedItem.setChecked(false);
                }
                item.setChecked(true);
                selectedItem = item;
            }
        });

        navigationBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Item IDs map to pager positions 0 to 3. Only the home item also notifies the
                // presenter, through onPageShown, before the switch. Returning true lets the bar
                // show the item as selected, and unknown IDs return false.
                switch (item.getItemId()) {
                    case R.id.home:
                        if (getPresenter() != null)
                            getPresenter().onPageShown();
                        // If the pager is already on this page, setCurrentItem fires no
                        // onPageSelected, so onPageAction is not called again.
                        pager.setCurrentItem(0);
                        return true;
                    case R.id.academy:
                        pager.setCurrentItem(1);
                        return true;
                    case R.id.discovery:
                        pager.setCurrentItem(2);
                        return true;
                    case R.id.mine:
                        pager.setCurrentItem(3);
                        return true;
                }
                return false;
            }
        });

        // 初始化默认选中 首页
        selectedItem = navigationBar.getMenu().getItem(0);
    }

    /**
     * Has a fixed count of four pages whose views come from the presenter. Each page's key object
     * is the view itself.
     */
    private class HomePagerAdapter extends PagerAdapter {
        private String[] titles = new String[]{"首页", "课程", "发现", "我的"};

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page View itself as
            // the key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, asking
            // the presenter again for each tab view.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When no presenter is attached or it returns null, nothing is added to the container
            // and null becomes the key for that position.
            View page = createPage(position);
            if (page != null)
                container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private View createPage(int position) {
            View page = null;
            if (getPresenter() != null)
                page = getPresenter().getTabView(position);
            return page;
        }
    }
}
