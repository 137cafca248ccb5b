package com.solvilix.biz.checkin;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

/** Opened by CheckinServiceImpl.getShareIntent with the content to share; nothing in the tree tells what it shows. */
public class CheckinListActivity extends BizActivity {

    public static Intent newIntent(Context context, String shareContent) {
        return new Intent(context, CheckinListActivity.class).putExtra("share_content", shareContent);
    }
}
