/*
 * Application lifecycle callbacks whose only work is in onActivityStopped; every other callback is
 * left empty. The flush runs each time any activity stops, so moving from one activity to another
 * inside the app also triggers it.
 */
package com.solvilix.tools.logger.xlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Flushes the log file whenever an activity goes to the background.
 */
class XLogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The false argument asks xlog for an asynchronous flush, so this callback does not wait
        // for the write to finish.
        com.tencent.mars.xlog.Log.appenderFlush(false);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
