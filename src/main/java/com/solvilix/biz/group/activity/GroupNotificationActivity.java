package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** The notices of the user's group. */
public class GroupNotificationActivity extends BizActivity {

    public static Intent a(Context context, long teamId) {
        return new Intent(context, GroupNotificationActivity.class).putExtra("team_id", teamId);
    }

    public static Intent createIntent(Context context, long teamId) {
        return a(context, teamId);
    }
}
