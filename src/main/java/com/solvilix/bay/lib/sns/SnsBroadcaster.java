/*
 * Wraps LocalBroadcastManager so that an intent sent while no receiver matches is queued instead
 * of lost. send keeps any intent that sendBroadcast reports as undelivered, and register replays
 * the whole queue after each new receiver is added. The singleton is guarded by a static lock and
 * the queue by a separate per-instance lock.
 */
package com.solvilix.bay.lib.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedList;

public class SnsBroadcaster {

    private static SnsBroadcaster instance;
    private static final Object lock = new Object();

    private LinkedList<Intent> pendingIntents;
    private final Object pendingLock = new Object();

    public static SnsBroadcaster getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SnsBroadcaster();
            }
            return instance;
        }
    }

    private SnsBroadcaster() {
        super();
        pendingIntents = new LinkedList<>();
    }

    public void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        flushPending(context);
    }

    public void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void send(Context context, Intent intent) {
        // sendBroadcast returns false when no registered filter matches the intent; only then is
        // it queued.
        if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            return;
        }
        synchronized (pendingLock) {
            pendingIntents.add(intent);
        }
    }

    private void flushPending(Context context) {
        synchronized (pendingLock) {
            if (pendingIntents.isEmpty()) {
                return;
            }
            // The queue is moved into a local list first because send may add an intent back when
            // it still finds no receiver; looping over pendingIntents itself would never end for
            // such an intent.
            final LinkedList<Intent> pending = new LinkedList<>();
            pending.addAll(pendingIntents);
            pendingIntents.clear();
            while (!pending.isEmpty()) {
                //重试发送
                send(context, pending.poll());
            }
        }
    }
}
