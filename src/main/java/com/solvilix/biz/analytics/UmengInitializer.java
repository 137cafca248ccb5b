package com.solvilix.biz.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Starts Umeng analytics; its app key comes from the manifest (UMENG_APPKEY), none is set here. */
public class UmengInitializer {

    public static void init(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
