/*
 * Relays "sync_progress" broadcasts to a single ProgressListener and forwards only positive
 * progress values. A missing extra reads as 0 and is dropped, as is every broadcast while no
 * listener is set.
 */
package com.solvilix.words.learning.sync.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReviewServiceReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held: setting another replaces it, and null mutes the receiver.
     */
    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null) {
            final String action = intent.getAction();
            if ("sync_progress".equals(action)) {
                final int progress = intent.getIntExtra("progress", 0);
                if (progress > 0) {
                    listener.onProgress(progress);
                }
            }
        }
    }

    public interface ProgressListener {

        void onProgress(int progress);
    }

}
