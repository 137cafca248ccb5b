/*
 * Shows forums as scrollable tabs over a ViewPager: one page per forum from
 * ForumRepository.fetchForums plus a final page of replies to the user. onCreate reads the
 * target_forum_id and has_notify extras, then starts the load, with the IndicatorWrapper showing
 * progress or failure and retrying through its failure listener. When data arrives, showForums
 * builds a new adapter, links tabs and pager both ways, and picks the starting page. The search
 * menu item anchors a ForumSearchOverlay to its view.
 */
package com.solvilix.biz.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.cview.SolvilixViewPager;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.forum.fragment.ReplyMeFragment;
import com.solvilix.biz.forum.fragment.TopicListFragment;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.forum.search.ForumSearchOverlay;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.misc.message.TextMessage;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumActivity extends BizActivity {

    private ForumSearchOverlay searchHelper;
    private IndicatorWrapper indicator;
    /**
     * True only when launched with has_notify; then the replies page is selected once forums load.
     */
    private boolean hasNotify = false;
    /**
     * -1 means no forum was requested; any other value selects the matching forum's page.
     */
    private long targetForumId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_forum);
        searchHelper = new ForumSearchOverlay(this);
        indicator = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // Tapping the failure indicator re-runs the same fetch, which is the only retry path.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                onCheckinSuccess();
            }
        });

        targetForumId = getIntent().getLongExtra("target_forum_id", -1);

        if (getIntent().getBooleanExtra("has_notify", false)) {
            // Posts the mentions message before loading starts, as soon as a notified launch is
            // seen.
            EventBusUtils.post(new TextMessage("forum.mentions"));
            hasNotify = true;
        }

        onCheckinSuccess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_group_actionbar_forum, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            if (searchHelper != null) {
                // Anchored to the menu item's view, so it is looked up at click time, after the
                // menu exists.
                searchHelper.attachAnchorView(findViewById(R.id.search));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCheckinSuccess() {
        showIndicator();
        ForumRepository.getInstance(this)
                .fetchForums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Forum>>() {
                    @Override
                    public void onSuccess(List<Forum> data) {
                        // Pages are built before the indicator is hidden, so the pager never shows
                        // empty.
                        showForums(data);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                    }
                });
    }

    private void showForums(final List<Forum> forums) {
        ForumPagerAdapter adapter = new ForumPagerAdapter(getSupportFragmentManager(), forums);
        final ViewPager viewPager = (SolvilixViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_container);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs come from the adapter's titles, so they include the trailing replies tab.
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Tab taps move the pager here, and the page-change listener below moves the tabs on
        // swipes; both are needed to keep them in step.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        if (hasNotify) {
            // forums.size() is the last index because the adapter adds one page, e.g. 4 forums
            // give pages 0 to 4 and page 4 is replies.
            viewPager.setCurrentItem(forums.size());
        }
        // Runs after the hasNotify jump, so a matching target wins; with no match the earlier
        // selection stands.
        if (targetForumId != -1) {
            for (int i = 0; i < forums.size(); i++) {
                if (forums.get(i).id == targetForumId) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    private void showIndicator() {
        if (indicator != null) {
            indicator.showIndicator();
        }
    }

    private void hideLoading() {
        if (indicator != null) {
            indicator.hideIndicator();
        }
    }

    private void showError() {
        if (indicator != null) {
            indicator.showFailureIndicator();
        }
    }

    private class ForumPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Parallel to forumTitles: index i in both describes page i.
         */
        private List<Long> forumIds = new ArrayList<>();
        private List<String> forumTitles = new ArrayList<>();
        private int count;

        public ForumPagerAdapter(FragmentManager fm, List<Forum> forums) {
            super(fm);
            for (Forum forum : forums) {
                forumIds.add(forum.id);
                forumTitles.add(forum.title);
            }
            // The last page, marked by id -1, lists replies to the current user
            forumIds.add(-1L);
            forumTitles.add("回复我的");
            // Equals forumIds.size(), counting the extra replies page.
            count = forums.size() + 1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return forumTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Long forumId = forumIds.get(position);
            // The Long unboxes for the comparison, so the -1L sentinel added above selects
            // ReplyMeFragment.
            if (forumId == -1) {
                return new ReplyMeFragment();
            } else {
                return TopicListFragment.newInstance(forumId);
            }
        }
    }

    /**
     * Always sets has_notify, so this entry posts the mentions message and opens on the replies
     * page without a target forum.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, ForumActivity.class);
        i.putExtra("has_notify", true);
        return i;
    }

}
