package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** The groups' newest threads. */
public class GroupRecentPostActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupRecentPostActivity.class);
    }
}
