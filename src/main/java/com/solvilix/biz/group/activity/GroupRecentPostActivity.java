package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

/** The groups' newest threads: the hot threads' screen, listing the newest. */
public class GroupRecentPostActivity extends GroupHotPostActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupRecentPostActivity.class);
    }
}
