/*
 * Handles one reminder push: it parses the push payload, asks the check-in service for today's
 * status and, unless that status is HAVE_CHECKIN, posts a notification that opens the app's launch
 * screen. The status call blocks until its first result, which is why the task must run off the
 * main thread. Any exception on the way, from a missing payload to a failed status call, is logged
 * and no notification is posted.
 */
package com.solvilix.words.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.words.R;

import org.json.JSONObject;

/**
 * The check-in reminder pushed to the device: unless today's check-in is done, the push's title
 * and text are shown as a notification that opens the app. Runs off the main thread.
 */
public class CheckinRemindTask implements Runnable {

    private final Intent intent;

    public CheckinRemindTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        try {
            JSONObject data = new JSONObject(intent.getStringExtra("com.avos.avoscloud.Data"));
            CheckinStatus status = ServiceRegistry.getInstance().get(CheckinSdk.class)
                    .getCheckinStatus(context).toBlocking().first();
            // A check-in already done means no reminder.
            if (CheckinStatus.HAVE_CHECKIN.equals(status.status)) {
                return;
            }
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // optString gives empty text for a missing title or alert; every reminder is posted
            // under id 2, so a new one replaces the last.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.push_logo)
                    .setContentTitle(data.optString("title"))
                    .setContentText(data.optString("alert"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, builder.build());
        } catch (Exception e) {
            Log.w("CheckinRemindTask", "no reminder: " + e);
        }
    }
}
