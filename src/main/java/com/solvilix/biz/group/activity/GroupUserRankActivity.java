package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** A group's members ranked by their points. */
public class GroupUserRankActivity extends BizActivity {

    public static Intent createIntent(Context context, long teamId) {
        return new Intent(context, GroupUserRankActivity.class).putExtra("team_id", teamId);
    }
}
