package com.solvilix.biz.stats;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.stats.notify.StatsUploadTask;

/**
 * Runs the daily stats tasks (StatsUploadTask) off the main thread; the home and study screens
 * start it.
 */
public class HookIntentService extends IntentService {

    public HookIntentService() {
        super("HookIntentService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, HookIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new StatsUploadTask(this).trigger();
    }
}
