/*
 * Runs one sync step as a Callable. execute registers the task on the event bus, stores the
 * subclass's doSync result in success, and unregisters in finally, so the task leaves the bus even
 * when doSync fails. While the task is registered, a posted SyncWorker event marks it cancelled.
 * Cancellation silences the report methods and is visible to subclasses through isCancelled.
 * Subclasses share one retry budget through canRetry.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;
import android.util.Log;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.learning.sync.SyncBroadcasts;
import com.solvilix.words.learning.sync.SyncErrorReporter;
import com.solvilix.words.learning.sync.SyncWorker;

import java.util.concurrent.Callable;

public abstract class BaseSyncTask implements Callable<Boolean> {

    protected Context context;
    /**
     * Counts canRetry calls over the task's whole life and is never reset.
     */
    private int retryCount;
    /**
     * Starts true. Subclasses and their response handlers set it false on failure, and execute
     * then overwrites it with doSync's result.
     */
    protected boolean success;
    private boolean cancelled;

    public BaseSyncTask(Context context) {
        this.context = context;
        this.retryCount = 0;
        this.success = true;
    }

    public abstract boolean doSync() throws Exception;

    @Override
    public Boolean call() throws Exception {
        return execute();
    }

    public Boolean execute() throws Exception {
        try {
            EventBusUtils.register(this);
            // If doSync throws, success is set to false.
            success = doSync();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            handleError(e);
        } finally {
            EventBusUtils.unregister(this);
        }

        return success;
    }

    /**
     * Each call uses one attempt. The first two calls can pass and every later call fails, so a
     * task gets at most two retries in all, and none while the network is unavailable.
     */
    protected boolean canRetry() {
        retryCount += 1;
        boolean canExecute = retryCount < 3;
        return canExecute && MiscUtils.isNetworkAvailable(context);
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected void reportStat() {
        if (!cancelled) {
            SyncBroadcasts.sendSyncStat(context);
            log("sync stat");
        }
    }

    protected void reportStatus(int status) {
        if (!cancelled) {
            SyncBroadcasts.sendSyncStatus(context, status);
            log("sync status: " + status);
        }
    }

    protected void reportProgress(int progress) {
        if (!cancelled) {
            SyncBroadcasts.sendSyncProgress(context, progress);
            log("sync progress: " + progress);
        }
    }

    /**
     * Receives posted SyncWorker events while the task is registered; once set, cancelled is never
     * cleared.
     */
    public void onEventMainThread(SyncWorker event) {
        cancelled = true;
    }

    protected void log(String msg) {
        Log.d("SyncService", "SyncService " + msg);
    }

    protected void handleError(Exception error) {
        SyncErrorReporter.report(error);
    }
}
