/*
 * Dispatches three sync broadcast actions to one SyncListener: "sync_stat" goes to onStat,
 * "sync_progress" to onProgress and "sync_status" to onStatus. Other actions are ignored, as is
 * every broadcast while no listener is set.
 */
package com.solvilix.words.learning.sync.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncServiceReceiver extends BroadcastReceiver {

    private SyncListener listener;

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    @Override public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null) {
            final String action = intent.getAction();
            if ("sync_stat".equals(action)) {
                listener.onStat();
            } else if ("sync_progress".equals(action)) {
                final int progress = intent.getIntExtra("progress", 0);
                // Unlike the status branch, progress is forwarded even when it is 0, which is also
                // what a missing extra reads as.
                listener.onProgress(progress);
            } else if ("sync_status".equals(action)) {
                final int status = intent.getIntExtra("status", 0);
                // A status of 0, which includes a missing extra, is not forwarded.
                if (status != 0) {
                    listener.onStatus(status);
                }
            }
        }
    }

    public interface SyncListener {

        void onStat();

        void onStatus(int status);

        void onProgress(int progress);

    }

}
