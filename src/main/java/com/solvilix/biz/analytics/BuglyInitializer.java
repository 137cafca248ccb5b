package com.solvilix.biz.analytics;

import android.content.Context;

/** Starts an analytics SDK that this build does not hold: nothing to start. */
public class BuglyInitializer {

    public static void init(Context context) {
    }
}
