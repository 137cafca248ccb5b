package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.sdk.group.Group;

/** Inviting friends into the user's group. */
public class GroupInviteActivity extends BizActivity {

    public static Intent createIntent(Context context, Group group) {
        return new Intent(context, GroupInviteActivity.class).putExtra("team_id", group.id);
    }
}
