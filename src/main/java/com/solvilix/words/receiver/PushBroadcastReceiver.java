/*
 * Turns push messages into a system notification for one case only: the channel extra must be the
 * current user's feedback-reply channel. The payload is read as JSON from an extra, and its
 * optional alert and title become the notification text. Tapping the notification opens
 * WordsNotificationActivity. Any failure while reading extras or parsing is caught and printed, so
 * a malformed push is dropped.
 */
package com.solvilix.words.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.misc.activity.WordsNotificationActivity;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Both start empty, so a payload without "alert" or "title" leaves that part blank;
            // showNotification gives up only when both are blank.
            String alert = "";
            String title = "";
            String action = intent.getAction();
            String channel = intent.getExtras().getString("com.avos.avoscloud.Channel");
            logDebug("got action " + action + " on channel " + channel
                    + " with:");
            JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
            if (json.has("alert"))
                alert = json.getString("alert");
            if (json.has("title"))
                title = json.getString("title");
            // The expected channel is built per user: a user id of 42 gives "feedback_replied_42".
            // Messages on other channels are still parsed but produce no notification.
            if (StringUtils.equals(channel, "feedback_replied_{user_id}".replace("{user_id}", "" + UserStore.getUserId(context)))) {
                Intent intent1 = new Intent(context, WordsNotificationActivity.class);
                showNotification(context, title, alert, intent1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, String title, String content, Intent intent) {
        if (StringUtils.isBlank(title) && StringUtils.isBlank(content)) {
            return;
        }
        if (context == null) {
            return;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        if (StringUtils.isNotBlank(content)) {
            mBuilder.setContentText(content);
        }
        if (StringUtils.isNotBlank(title)) {
            mBuilder.setContentTitle(title);
        }
        mBuilder.setSmallIcon(R.drawable.push_logo);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and refreshes its
        // extras on each push.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the one still shown instead of stacking.
        int mNotificationId = 1;
        Notification notification = mBuilder.build();
        // This is an assignment, not a bitwise OR, so it replaces any flags the builder set; the
        // notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotificationManager.notify(mNotificationId, notification);
    }

    private void logDebug(String msg) {
        Log.d("PushBroadcastReceiver", "[PushBroadcastReceiver] " + msg);
    }

}
