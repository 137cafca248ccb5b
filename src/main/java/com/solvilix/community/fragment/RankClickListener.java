package com.solvilix.community.fragment;

import android.view.View;

import com.solvilix.biz.group.activity.GroupUserRankActivity;

/** The group header's rank row: opens the member ranking of the header's group. */
class RankClickListener implements View.OnClickListener {

    private final GroupHeaderFragment fragment;

    RankClickListener(GroupHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(GroupUserRankActivity.createIntent(v.getContext(), fragment.groupId));
    }
}
