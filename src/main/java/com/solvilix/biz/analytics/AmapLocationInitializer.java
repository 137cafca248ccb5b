package com.solvilix.biz.analytics;

import android.content.Context;

/** Starts the map location SDK, which this build does not hold: nothing to start. */
public class AmapLocationInitializer {

    public static void initLocation(Context context) {
    }
}
