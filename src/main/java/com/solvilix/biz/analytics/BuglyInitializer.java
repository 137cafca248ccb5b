package com.solvilix.biz.analytics;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/** Starts Bugly crash reporting; its app id comes from the manifest (BUGLY_APPID), none is set here. */
public class BuglyInitializer {

    public static void init(Context context) {
        CrashReport.initCrashReport(context);
    }
}
