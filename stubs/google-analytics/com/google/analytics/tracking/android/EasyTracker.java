// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker
// (libGoogleAnalyticsServices; no registry serves it): tracks nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {}

    public void activityStop(Activity activity) {}
}
