/*
 * Wraps MiPush SDK calls so that each one catches and prints its own exceptions instead of passing
 * them to the caller. Registration happens only in the app's main process. The per-user topics are
 * built by putting the current user id into a fixed pattern, so subscribe and unsubscribe must use
 * the same pattern to undo each other.
 */
package com.solvilix.words.push;

import android.app.ActivityManager;
import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushHelper {

    public static void register(Context context) {
        try {
            // Any other process of the app skips registration.
            if (isMainProcess(context)) {
                MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static boolean isMainProcess(Context ctx) {
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        // The current process counts as main only when its pid is found and its name equals the
        // package name. A process named with a suffix, such as package:push, returns false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getRegId(Context context) {
        try {
            return MiPushClient.getRegId(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This line is reached only after an exception, so callers get an empty string instead of
        // an exception.
        return "";
    }

    public static void subscribe(Context context, String topic) {
        try {
            MiPushClient.subscribe(context, topic, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unsubscribe(Context context, String topic) {
        try {
            MiPushClient.unsubscribe(context, topic, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void subscribeFeedback(Context context) {
        try {
            // With user id 42 the topic becomes feedback_replied_42. unsubscribeFeedback builds
            // the same string, which is what lets it cancel this subscription.
            String topicFeedback = "feedback_replied_{user_id}".replace(
                    "{user_id}", "" + UserStore.getUserId(context)
            );
            MiPushClient.subscribe(context, topicFeedback, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void subscribeMessage(Context context) {
        try {
            // Uses the same substitution as the feedback topic, giving for example
            // message_receive_message_42.
            String topicMessage = "message_receive_message_{user_id}".replace(
                    "{user_id}", "" + UserStore.getUserId(context)
            );
            MiPushClient.subscribe(context, topicMessage, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unsubscribeFeedback(Context context) {
        try {
            String topicFeedback = "feedback_replied_{user_id}".replace(
                    "{user_id}", "" + UserStore.getUserId(context)
            );
            MiPushClient.unsubscribe(context, topicFeedback, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unsubscribeMessage(Context context) {
        try {
            String topicMessage = "message_receive_message_{user_id}".replace(
                    "{user_id}", "" + UserStore.getUserId(context)
            );
            MiPushClient.unsubscribe(context, topicMessage, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
