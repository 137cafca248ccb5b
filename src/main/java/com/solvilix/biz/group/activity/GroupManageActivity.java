package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.R;
import com.solvilix.biz.group.TeamIdStore;

/**
 * The leader's management of their group, the one TeamIdStore keeps for the user: its members,
 * as the members' ranking lists them (the tree has no call that changes a group).
 */
public class GroupManageActivity extends GroupUserRankActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupManageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.biz_group_manage);
    }

    @Override
    protected long teamId() {
        return TeamIdStore.loadTeamId(this);
    }
}
