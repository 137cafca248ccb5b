/*
 * Sends sync notifications as in-process broadcasts through LocalBroadcastManager, so only
 * receivers registered with that manager get them. The actions are "sync_stat" with no extras,
 * "sync_progress" with an int "progress", and "sync_status" with an int "status".
 */
package com.solvilix.words.learning.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 发送同步相关的本地广播
 */
public class SyncBroadcasts {

    public static void sendSyncStat(Context context) {
        Intent intent = new Intent("sync_stat");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendSyncProgress(Context context, int progress) {
        Intent intent = new Intent("sync_progress");
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendSyncStatus(Context context, int status) {
        Intent intent = new Intent("sync_status");
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
