package com.solvilix.biz.analytics;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/** Starts the X5 (TBS) web view core in the background. */
public class TbsService {

    public static void init(Context context) {
        QbSdk.initX5Environment(context, null);
    }
}
