package com.solvilix.biz.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Fetches the user's notifications (NotificationTask) off the main thread; the home screens start
 * it when they come to the front.
 */
public class NotificationService extends IntentService {

    public NotificationService() {
        super("NotificationService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new NotificationTask(this).fetchNotifications();
    }
}
