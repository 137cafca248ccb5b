/*
 * Shows check-in bell notifications in a paged view of two or three tabs. An optional
 * CheckinNotify arrives as a JSON string extra; onCreate restores it, or uses an empty one, then
 * shows the loading indicator and requests bell list info with a BellListInfoHandler that receives
 * this activity. setupViewPager builds the pager and sliding tabs, then opens the first tab that
 * has a pending notification and posts an IgnoreNotifyEvent for it. hasMakeupTab sets both the
 * page count and the offscreen limit, so it must hold its final value before setupViewPager runs.
 */
package com.solvilix.community.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.solvilix.account.UserUtils;
import com.solvilix.community.R;
import com.solvilix.community.activity.CommunityBaseActivity;
import com.solvilix.community.bus.CommunityEventBus;
import com.solvilix.community.event.IgnoreNotifyEvent;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.misc.cview.slidingtab.SlidingTabLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the pager state and the notification that chooses the starting tab.
 */
public class CheckinBellListActivity extends CommunityBaseActivity {

    public static final String NOTIFY_INFO = "notify_info";
    public static final int REQUEST_CODE_NOTIFY = 0x22;
    public static final int REQUEST_CODE_CHECKIN = 0x11;

    /**
     * These constants serve both as adapter positions and as setCurrentItem targets, so their
     * order must match getItem and TAB_TITLES.
     */
    private static final int TAB_LIKED = 0; // 别人打卡点赞
    private static final int TAB_CHECKIN_COMMENT = 1; // 别人打卡评论
    private static final int TAB_MAKEUP_CHECKIN = 2; // 补卡
    private static final String NOTIFY_EXTRA = "notify";
    boolean hasMakeupTab = true;
    private SlidingTabLayout slidingTabs;
    private ViewPager viewPager;
    private IndicatorWrapper indicatorWrapper;

    private CheckinNotify notify;

    public static Intent newIntent(Context context){
        return new Intent(context, CheckinBellListActivity.class);
    }

    /**
     * Serializes notify with Gson so onCreate can rebuild it; the overload without notify leaves
     * the extra absent.
     */
    public static Intent newIntent(Context context, CheckinNotify notify){
        Intent intent = new Intent(context, CheckinBellListActivity.class);
        intent.putExtra(NOTIFY_EXTRA, new Gson().toJson(notify));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_checkin_bell_list);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        String json = getIntent().getStringExtra(NOTIFY_EXTRA);
        // A missing or blank extra gives an empty CheckinNotify, so setupViewPager never reads a
        // null notify.
        if (StringUtils.isBlank(json)){
            notify = new CheckinNotify();
        } else {
            notify = new Gson().fromJson(json, CheckinNotify.class);
        }
        loadNotify();
    }

    public void showLoading() {
        indicatorWrapper.showIndicator();
    }

    final void hideLoading() {
        indicatorWrapper.hideIndicator();
    }

    private void loadNotify() {
        showLoading();
        apiClient.fetchBellListInfo(this, new BellListInfoHandler(this));
    }

    final void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new BellPagerAdapter(getSupportFragmentManager(), UserUtils.getUserId(this),hasMakeupTab));
        // The limit is at least the page count minus one, so every page stays alive once created:
        // 3 for three pages, 2 for two.
        viewPager.setOffscreenPageLimit(hasMakeupTab?3:2);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setViewPager(viewPager);

        // Liked outranks comment, which outranks makeup; only the first match moves the pager and
        // posts its single ignore event.
        if (notify.hasLikedNotify()){
            viewPager.setCurrentItem(TAB_LIKED);
            postIgnoreNotify(6);
        } else if (notify.hasCommentNotify()) {
            viewPager.setCurrentItem(TAB_CHECKIN_COMMENT);
            postIgnoreNotify(7);
        } else if (notify.hasMakeupNotify()) {
            // Page index 2 exists only when hasMakeupTab is true (three pages), so the tab is
            // switched only then. The ignore event is posted either way.
            if (hasMakeupTab){
                viewPager.setCurrentItem(TAB_MAKEUP_CHECKIN);
            }
            postIgnoreNotify(4);
        }
    }

    private void postIgnoreNotify(int type) {
        CommunityEventBus.post(new IgnoreNotifyEvent(type));
    }

    /**
     * Keys each position to one fragment and uses the user id passed in at construction.
     */
    private class BellPagerAdapter extends FragmentStatePagerAdapter {

        private long userId;
        private int pageCount;

        public BellPagerAdapter(FragmentManager fm, long userId, boolean hasMakeupTab) {
            super(fm);
            this.userId = userId;
            // hasMakeupTab true gives three pages and false gives two. Positions follow the TAB_
            // constants.
            this.pageCount = hasMakeupTab?3:2;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Indexed by position; with two pages the third title is never requested.
         */
        private String[] TAB_TITLES = new String[]{"被喜欢", "打卡评论", "补打卡"};

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        /**
         * pageCount keeps positions between 0 and 2, so the null default is not returned for a
         * position the pager asks for.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case TAB_LIKED:
                    fragment = TabFragment.newInstance(2, userId);
                    break;

                case TAB_CHECKIN_COMMENT:
                    fragment = TabFragment.newInstance(3, userId);
                    break;

                case TAB_MAKEUP_CHECKIN:
                    fragment = new MakeupCheckinFragment();
                    break;
            }

            return fragment;
        }

    }

}
