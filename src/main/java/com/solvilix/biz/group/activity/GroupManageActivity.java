package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** The leader's management of their group. */
public class GroupManageActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupManageActivity.class);
    }
}
