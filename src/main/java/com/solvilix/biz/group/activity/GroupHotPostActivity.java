package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** The groups' hot threads. */
public class GroupHotPostActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupHotPostActivity.class);
    }
}
