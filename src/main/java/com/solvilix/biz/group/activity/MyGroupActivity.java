package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** The user's own group; invite opens it on the invitation. */
public class MyGroupActivity extends BizActivity {

    public static Intent a(Context context, long teamId) {
        return a(context, teamId, false);
    }

    public static Intent a(Context context, long teamId, boolean invite) {
        return new Intent(context, MyGroupActivity.class).putExtra("team_id", teamId).putExtra("invite", invite);
    }
}
