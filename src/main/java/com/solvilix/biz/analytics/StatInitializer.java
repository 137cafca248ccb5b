package com.solvilix.biz.analytics;

import android.content.Context;

/** Would start Tencent MTA, which no registry serves (only a stand-in of its calls): nothing to start. */
public class StatInitializer {

    public static void init(Context context) {
    }
}
