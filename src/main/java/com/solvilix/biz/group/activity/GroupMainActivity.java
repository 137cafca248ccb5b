package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** The groups' main page, opened for a user in no group. */
public class GroupMainActivity extends BizActivity {

    public static Intent a(Context context) {
        return new Intent(context, GroupMainActivity.class);
    }
}
