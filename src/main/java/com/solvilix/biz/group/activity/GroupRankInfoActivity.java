/*
 * Shows the groups' rankings as tabs in a ViewPager, with a line above that gives the place of the
 * user's group. titles and pages are parallel lists: the first tab, the active ranking, is fixed,
 * and a second request appends one tab per section the server returns, then notifies the adapter.
 * The user's rank and the sections come from two separate requests that can finish in either
 * order. Neither request has a failure callback here.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.fragment.AllGroupListFragment;
import com.solvilix.biz.group.fragment.NewGroupFragment;
import com.solvilix.biz.group.fragment.TaggedGroupListFragment;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupPage;
import com.solvilix.biz.group.sdk.group.HitGroup;
import com.solvilix.biz.group.sdk.group.HitGroupPage;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The groups' rankings: the place of the user's group, then a tab of the most active groups and
 * one for each of the server's sections (the newest groups, the groups of a tag).
 */
public class GroupRankInfoActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupRankInfoActivity.class);
    }

    /**
     * Kept in step with pages: the tab at position i is titled titles.get(i) and shows
     * pages.get(i), so every add to one list needs a matching add to the other.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_rank_info);
        setTitle(R.string.biz_group_rank);
        titles.add(getString(R.string.biz_group_active_rank));
        pages.add(new AllGroupListFragment());
        // FragmentPagerAdapter asks getItem only for positions it has no fragment for yet; the
        // adapter itself just reads the shared lists.
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        final TextView myRank = (TextView) findViewById(R.id.my_group_rank);
        GroupApi.getInstance(this).groupRankLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupPage>() {
                    @Override
                    public void onSuccess(GroupPage page) {
                        // Only the first team in the reply is read, and it is taken to be the
                        // user's group.
                        Group mine = page.teams.get(0);
                        myRank.setText(getString(R.string.biz_group_my_rank, mine.name, mine.rank));
                        // The rank line is made visible only here, after a successful reply.
                        myRank.setVisibility(View.VISIBLE);
                    }
                });
        // Page 1 of the main groups; each hit group becomes one more tab after the fixed first
        // tab.
        GroupApi.getInstance(this).mainGroups(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HitGroupPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<HitGroupPage>() {
                    @Override
                    public void onSuccess(HitGroupPage page) {
                        for (HitGroup hit : page.hitGroups) {
                            titles.add(hit.tagName);
                            // A section of type GROUP_TYPE_NEWEST shows the newest groups; any
                            // other type lists the groups of its tag name, which is also used as
                            // the tab's title.
                            pages.add(hit.type == HitGroup.GROUP_TYPE_NEWEST ? NewGroupFragment.newInstance()
                                    : TaggedGroupListFragment.newInstance(hit.tagName));
                        }
                        // Without this call the pager would not show the added pages. For example,
                        // two hit groups raise the count from 1 to 3.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
