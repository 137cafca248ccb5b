/*
 * Runs today's review sync on a single worker thread. startSync sends a "sync_action" intent, and
 * onStartCommand turns it into requestSync, which puts a token in syncQueue only while the queue
 * is empty. Repeated requests made while one is waiting therefore collapse into one run. The
 * worker loop blocks on the queue, then builds and executes a TodayReviewSyncTask for each token
 * it takes, logging the result. onDestroy sets stopRequested and interrupts the worker with
 * shutdownNow, waiting up to one second for it to end.
 */
package com.solvilix.sentence.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.sentence.event.DefaultEvent;
import com.solvilix.sentence.sync.TodayReviewSyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class SyncService extends Service {

  private volatile boolean stopRequested = false;

  /**
   * Holds at most one pending token, because requestSync adds only when the queue is empty.
   */
  private BlockingQueue<String> syncQueue = new LinkedBlockingQueue<>();
  private ExecutorService excutor = Executors.newSingleThreadExecutor();

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(receiver, filter);

    excutor.execute(new Runnable() {
      @Override
      public void run() {
        // The flag is read between tasks and after each wait; onDestroy interrupts a blocked take().
        while (!stopRequested) {
          try {
            TodayReviewSyncTask task = awaitSyncTask();
            // Checked after the wait returns, including when shutdownNow interrupts it, so no task
            // starts once stopping.
            if (stopRequested) {
              break;
            }
            boolean result = task.execute();
            log("sync task result " + result);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
    stopRequested = true;
    excutor.shutdownNow();
    try {
      excutor.awaitTermination(1, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && StringUtils.equals(intent.getAction(), "sync_action")) {
      requestSync();
    }
    // If the process is killed, the system redelivers the last intent, which requests the sync
    // again.
    return Service.START_REDELIVER_INTENT;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public TodayReviewSyncTask awaitSyncTask() {
    try {
      log("get sync task blocking ");
      // Only the presence of a token matters; its value is not read.
      syncQueue.take();
      log("get sync task success ");
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return new TodayReviewSyncTask(getApplicationContext());
  }

  public static void startSync(Context ctx) {
    Intent intent = new Intent(ctx, SyncService.class);
    intent.setAction("sync_action");
    ctx.startService(intent);
  }

  public synchronized void requestSync() {
    // synchronized makes the empty check and the add one step for concurrent callers of
    // requestSync.
    if (syncQueue.isEmpty()) {
      log("put sync request");
      syncQueue.add("sync_task");
    }
  }

  public static void stopSync(Context ctx) {
    // A DefaultEvent is posted on the event bus before the service is stopped.
    EventBusUtils.post(new DefaultEvent());
    ctx.stopService(new Intent(ctx, SyncService.class));
  }

  protected void log(String msg) {
    Log.d("SyncService", "SyncService " + msg);
  }
}
