/*
 * Runs the daily notify-feature check on demand. Each trigger builds a fresh NotifyFeatureTask, so
 * only the execution date that it stores lasts between calls.
 */
package com.solvilix.biz.stats.notify;

import android.content.Context;

import com.solvilix.biz.stats.notify.feature.NotifyFeatureTask;

public class StatsUploadTask {

    private Context context;

    public StatsUploadTask(Context context) {
        this.context = context;
    }

    public void trigger() {
        new NotifyFeatureTask(context).run();
    }

}
