package com.solvilix.biz.stats;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.stats.notify.StatsUploadTask;

/**
 * Started at the screens' hook points (home, check-in, study): runs the daily stats tasks off the
 * main thread.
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
