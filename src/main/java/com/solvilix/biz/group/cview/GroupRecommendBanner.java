/*
 * Builds a header banner: an auto-scrolling pager of group fragments with a dot indicator, plus
 * three shortcut views that open the recent-post, hot-post and rank screens. setGroups copies the
 * list, sizes the indicator, hands the groups to the adapter and then attaches the adapter and
 * starts scrolling. The page listener maps each selected pager position onto a group index to move
 * the indicator. setGroups and onClick do nothing once the activity is finishing.
 */
package com.solvilix.biz.group.cview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.solvilix.base.android.BaseActivity;
import com.solvilix.biz.AppResources;
import com.solvilix.biz.group.activity.GroupHotPostActivity;
import com.solvilix.biz.group.activity.GroupRankInfoActivity;
import com.solvilix.biz.group.activity.GroupRecentPostActivity;
import com.solvilix.biz.group.fragment.RecommendGroupFragment;
import com.solvilix.biz.group.sdk.group.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部的 banner
 */
public class GroupRecommendBanner extends FrameLayout implements View.OnClickListener {

    private AutoScrollViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * The banner's own copy, used by the page listener to wrap positions; the adapter keeps a
     * separate copy.
     */
    private List<Group> groups = new ArrayList<Group>();
    private GroupBannerAdapter adapter;
    private BaseActivity activity;

    public GroupRecommendBanner(BaseActivity activity) {
        super(activity);
        this.activity = activity;

        // Inflating with this as the root attaches the layout's children directly to the banner.
        inflate(activity, AppResources.Layout2.biz_group_item_group_recommend, this);
        initViews();
    }

    private void initViews() {

        pageIndicator = (PageIndicator) findViewById(AppResources.Id.indicator);
        // The adapter uses the activity's support fragment manager, so the page fragments belong
        // to the activity.
        adapter = new GroupBannerAdapter(activity.getSupportFragmentManager());

        findViewById(AppResources.Id.group_recent_post).setOnClickListener(this);
        findViewById(AppResources.Id.group_hot_post).setOnClickListener(this);
        findViewById(AppResources.Id.group_rank).setOnClickListener(this);

        viewPager = (AutoScrollViewPager) findViewById(AppResources.Id.gallery);
        // 自动滚动间隔
        viewPager.setInterval(1500);
        viewPager.setAutoScrollDurationFactor(6);
        // pageChangeListener is already set here because field initializers run before the
        // constructor body that calls initViews.
        viewPager.setOnPageChangeListener(pageChangeListener);

    }

    /**
     * A null list throws at addAll; an empty list hides the indicator and gives the adapter no
     * pages.
     */
    public void setGroups(List<Group> groups) {
        if (isActivityAlive()) {
            this.groups.clear();
            this.groups.addAll(groups);
            pageIndicator.setPageCount(groups.size());

            // replaceGroups only swaps the list without notifying the pager, so the adapter is
            // attached again below to make the pager reload.
            adapter.replaceGroups(this.groups);

            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            viewPager.startAutoScroll();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Guards the modulo below against division by zero.
            if (groups.isEmpty()) {
                return;
            }
            // Wraps the pager position onto a group index; with 3 groups, position 7 selects dot
            // 1.
            position = position % groups.size();
            pageIndicator.setSelectedIndex(position);
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (isActivityAlive()) {
            if (viewId == AppResources.Id.group_rank) {
                activity.startActivity(GroupRankInfoActivity.createIntent(activity));
            } else if (viewId == AppResources.Id.group_hot_post) {
                activity.startActivity(GroupHotPostActivity.createIntent(activity));
            } else if (viewId == AppResources.Id.group_recent_post) {
                activity.startActivity(GroupRecentPostActivity.createIntent(activity));
            }
        }
    }

    /**
     * False when there is no activity or it is finishing, so no views are touched and no screens
     * are started then.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Creates a RecommendGroupFragment for each group; the page count equals the number of groups
     * it holds.
     */
    private class GroupBannerAdapter extends FragmentStatePagerAdapter {

        private List<Group> groups = new ArrayList<Group>();

        public GroupBannerAdapter(FragmentManager fragmentManager, List<Group> groups) {
            super(fragmentManager);
            if (groups != null) {
                this.groups.clear();
                this.groups.addAll(groups);
            }
        }

        public GroupBannerAdapter(FragmentManager fragmentManager) {
            this(fragmentManager, null);
        }

        @Override
        public int getCount() {
            return this.groups.size();
        }

        @Override
        public Fragment getItem(int i) {
            // The position is passed through toRealPosition with the group count before indexing
            // the list.
            int pos = AutoScrollViewPager.toRealPosition(i, getCount());
            return RecommendGroupFragment.newInstance(groups.get(pos));
        }

        public void replaceGroups(List<Group> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
    }
}
