/*
 * Keeps a screen-off receiver registered while the service runs. On each screen-off it gets the
 * sharing intent from the registered QuoteProvider and starts that activity. start and stop only
 * send intents; registration happens in onCreate and is undone in onDestroy.
 */
package com.solvilix.words.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.quote.sdk.QuoteProvider;

/**
 * Shows the daily quote on the lock screen: while it runs, each screen-off opens the quote screen.
 */
public class LockScreenService extends Service {

    /**
     * Registered in code because Android does not deliver ACTION_SCREEN_OFF to receivers declared
     * in the manifest.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent quote = ServiceRegistry.getInstance().get(QuoteProvider.class).getSharingIntent(context);
            // The intent is started from a Service context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            startActivity(quote.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated start calls do not register the
        // receiver twice.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started and stopped, never bound.
        return null;
    }
}
