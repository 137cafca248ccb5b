package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** How the groups' ranking is counted. */
public class GroupRankInfoActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupRankInfoActivity.class);
    }
}
