package com.solvilix.biz.analytics;

import android.content.Context;

/**
 * AMap location needs no start: its clients read the key from the manifest and are made where a
 * location is asked for.
 */
public class AmapLocationInitializer {

    public static void initLocation(Context context) {
    }
}
