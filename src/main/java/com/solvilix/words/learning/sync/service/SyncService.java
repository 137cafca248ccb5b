/*
 * Runs data-sync and check work one request at a time on a single background thread. Each start
 * with the "sync_action" action enqueues a sync request when the network is up. A connectivity
 * receiver enqueues a check when the device comes back online after being offline, and empties the
 * queue when it goes offline. The worker loop takes requests in order and runs DataSyncTask or
 * CheckTask. onDestroy sets the stop flag and interrupts the worker.
 */
package com.solvilix.words.learning.sync.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.learning.sync.SyncWorker;
import com.solvilix.words.learning.sync.task.CheckTask;
import com.solvilix.words.learning.sync.task.DataSyncTask;
import com.solvilix.words.network.NetworkUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class SyncService extends Service {

    /**
     * Holds request names, either "task_sync" or "task_check"; the enqueue methods keep at most
     * one of each, so repeated starts collapse into one pending run.
     */
    private BlockingQueue<String> taskQueue = new LinkedBlockingQueue<String>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Despite the name, true means stop: the worker loop runs while this is false, and onDestroy
     * sets it. It is volatile so the worker thread sees that write.
     */
    private volatile boolean running = false;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startSync(Context context) {
        final Intent intent = new Intent(context, SyncService.class);
        intent.setAction("sync_action");
        context.startService(intent);
    }

    public static void forceSync(Context context) {
        EventBusUtils.post(new SyncWorker());
        final Intent intent = new Intent(context, SyncService.class);
        intent.setAction("sync_action");
        context.startService(intent);
    }

    public static void stopSync(Context context) {
        EventBusUtils.post(new SyncWorker());
        context.stopService(new Intent(context, SyncService.class));
    }

    @Override public void onCreate() {
        super.onCreate();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        executor.execute(new Runnable() {
            @Override public void run() {
                // Blocks in nextTask until a request arrives. onDestroy's shutdownNow interrupts
                // that wait, and the check on running then ends the loop without running the
                // fallback task nextTask returns.
                while (!running) {
                    try {
                        final Callable<Boolean> task = nextTask();
                        if (running) {
                            break;
                        }
                        task.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        try {
            running = true;
            unregisterReceiver(connectivityReceiver);
            executor.shutdownNow();
            executor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && StringUtils.equals(intent.getAction(), "sync_action")) {
            if (NetworkUtils.isNetworkConnected(this)) {
                enqueueSync();
            }
        }
        // Asks the system to restart the service and redeliver the last intent if the process is
        // killed, so a pending sync action is replayed.
        return START_REDELIVER_INTENT;
    }

    private Callable<Boolean> nextTask() {
        String task;
        try {
            // If take is interrupted, the fallback is a sync request; any name other than
            // "task_sync" yields a CheckTask.
            task = taskQueue.take();
        } catch (Exception e) {
            e.printStackTrace();
            task = "task_sync";
        }
        return StringUtils.equals(task, "task_sync") ?
                new DataSyncTask(this) :
                new CheckTask(this);
    }

    private synchronized void enqueueSync() {
        if (!taskQueue.contains("task_sync")) {
            logMessage("put sync request");
            taskQueue.add("task_sync");
        }
    }

    private synchronized void enqueueCheck() {
        if (!taskQueue.contains("task_check")) {
            logMessage("put check request");
            taskQueue.add("task_check");
        }
    }

    public synchronized void clearQueue() {
        taskQueue.clear();
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // wasOnline starts true and onlineCount at zero, so the first online broadcast received
        // never enqueues a check; only a later offline-then-online transition does.
        private boolean wasOnline = true;
        private int onlineCount = 0;

        @Override public void onReceive(Context context, Intent intent) {
            if (context != null) {
                if (MiscUtils.isNetworkAvailable(context)) {
                    if (onlineCount > 0) {
                        if (!wasOnline) {
                            enqueueCheck();
                        }
                    }
                    onlineCount++;
                    wasOnline = true;
                } else {
                    // Going offline drops pending sync and check requests, including one already
                    // queued by onStartCommand.
                    clearQueue();
                    wasOnline = false;
                }
            }
        }
    };

    protected void logMessage(String message) {
        Log.d("SyncService", "SyncService " + message);
    }

}
