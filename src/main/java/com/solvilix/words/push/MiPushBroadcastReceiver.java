/*
 * Handles MiPush SDK callbacks. Every callback is logged. When a notification arrives, a home
 * refresh event is posted, and when one is tapped, a screen chosen from its topic opens.
 * Pass-through messages and registration results are only logged.
 */
package com.solvilix.words.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.feedback.FeedbackActivity;
import com.solvilix.biz.message.MessageActivity;
import com.solvilix.words.home.thiz.event.HomeRefreshEvent;
import com.solvilix.words.startup.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.apache.commons.lang.StringUtils;

public class MiPushBroadcastReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        logMessage("onNotificationMessageClicked is called. " + miPushMessage.toString());
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            // StringUtils.contains returns false for a null topic, so such a message falls through
            // to the splash screen.
            if (StringUtils.contains(miPushMessage.getTopic(), "feedback")) {
                intent = FeedbackActivity.newIntent(context, true);
            }
            // This check comes after the feedback check, so a topic containing both words opens
            // the message screen.
            if (StringUtils.contains(miPushMessage.getTopic(), "message")) {
                intent = new Intent(context, MessageActivity.class);
            }
            // NEW_TASK is needed because a receiver's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        logMessage("onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        logMessage("onNotificationMessageArrived is called. " + miPushMessage.toString());
        EventBusUtils.post(new HomeRefreshEvent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        logMessage("onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }

    private void logMessage(String msg) {
        Log.d("MiPush", "MiPush: " + msg);
    }
}
