/*
 * Listens for one custom broadcast action and hands the received intent to a CheckinRemindTask on
 * a new background thread, so onReceive, which runs on the main thread, returns without running
 * the task itself. Any other action, or a null intent, is ignored.
 */
package com.solvilix.words.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvilix.words.task.CheckinRemindTask;

public class CheckinRemindBroadcastReceiver extends BroadcastReceiver {

    private static final String CHECKIN_REMIND_ACTION = "com.solvilix.leancloud.checkin.remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("BroadcastReceiver", "CheckinRemind been called");
            if (intent != null && CHECKIN_REMIND_ACTION.equals(intent.getAction())) {
                Thread mThread = new Thread(new CheckinRemindTask(intent));
                mThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
