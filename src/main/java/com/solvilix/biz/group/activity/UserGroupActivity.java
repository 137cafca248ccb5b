package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** A group the user is not in. */
public class UserGroupActivity extends BizActivity {

    public static Intent a(Context context, long teamId) {
        return new Intent(context, UserGroupActivity.class).putExtra("team_id", teamId);
    }
}
