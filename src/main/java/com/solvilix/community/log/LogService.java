/*
 * Collects log messages sent as LogMessageEvents, batches them into LogJobs on a job queue, and
 * keeps a disk copy through LogCache. A message waits in pendingLogs until ProducerTask moves it
 * into sendingLogs and a LogJob, and a LogReportResultEvent then removes reported messages from
 * sendingLogs, either saving the cache again on success or returning them to pendingLogs on
 * failure. UploadTask saves both queues to LogCache after each accepted message, after each
 * successful report and on shutdown. startWorkers and stopWorkers tie the threads and the schedule
 * to the service's create and destroy.
 */
package com.solvilix.community.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvilix.community.event.LogMessageEvent;
import com.solvilix.community.event.LogReportResultEvent;
import com.solvilix.biz.common.model.LogMessage;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.community.util.LogCache;
import com.solvilix.base.android.BaseService;
import com.solvilix.biz.common.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LogService extends BaseService {

    /**
     * Checked on arrival: once pendingLogs holds 1024 messages, further events are dropped, not
     * queued.
     */
    private static final int MAX_PENDING_LOGS = 1024;

    /**
     * Suffix keeps ids distinct within one millisecond: two messages at time t become "t_1" and
     * "t_2".
     */
    private AtomicInteger idCounter = new AtomicInteger();
    private ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Unbounded, so putJob never waits for capacity.
     */
    private BlockingQueue<LogJob> jobQueue = new LinkedBlockingQueue<LogJob>();
    /**
     * Messages already handed to a LogJob whose report result has not yet arrived.
     */
    private ConcurrentLinkedQueue<LogMessage> sendingLogs = new ConcurrentLinkedQueue<LogMessage>();
    ConcurrentLinkedQueue<LogMessage> pendingLogs = new ConcurrentLinkedQueue<LogMessage>();

    /**
     * volatile so worker threads see the flag set from the service's lifecycle thread.
     */
    volatile boolean stopped = false;

    public static void start(Context context) {
        context.startService(new Intent(context, LogService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LogService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtils.register(this);

        startWorkers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);

        stopWorkers();
    }

    private void startWorkers() {
        stopped = false;
        new Thread(new InitTask(this)).start();
        sendExecutor.execute(new SendTask(this));
        // First producer run after 20 seconds, then every 60 seconds on the single scheduler
        // thread.
        scheduler.scheduleAtFixedRate(new ProducerTask(), 20, 60, TimeUnit.SECONDS);
    }

    private void stopWorkers() {
        stopped = true;
        try {
            // UploadTask runs on its own thread, not an executor, so the shutdownNow calls below
            // do not cancel the final cache save.
            new Thread(new UploadTask()).start();
            // shutdownNow interrupts running tasks, such as one blocked in takeJob; each
            // awaitTermination then waits at most 1 second.
            sendExecutor.shutdownNow();
            scheduler.shutdownNow();
            sendExecutor.awaitTermination(1, TimeUnit.SECONDS);
            scheduler.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    final LogJob takeJob() {
        LogJob job = null;
        try {
            // Blocks until a job is queued; if interrupted the exception is printed and null is
            // returned, so callers must handle null.
            job = jobQueue.take();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return job;
    }

    private void putJob(LogJob job) {
        try {
            jobQueue.put(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventBackgroundThread(LogMessageEvent event) {
        // size() walks the whole concurrent queue; over the cap the message is silently dropped.
        if (pendingLogs.size() < MAX_PENDING_LOGS) {
            LogMessage message = event.getMessage();
            // The id is set before queuing, so every message in pendingLogs carries one.
            message.setUniqueId(System.currentTimeMillis() + "_" + idCounter.incrementAndGet());
            pendingLogs.add(event.getMessage());
            if (message.isUrgency()) {
                // An urgent message triggers an extra producer run on top of the periodic ones.
                scheduler.submit(new ProducerTask());
            }
            // Runs synchronously on the event thread, rewriting the cache on every accepted
            // message.
            new UploadTask().run();
        }
    }

    public void onEventBackgroundThread(LogReportResultEvent event) {
        List<LogMessage> reportedMessages = event.getMessages();
        // Removal uses LogMessage.equals; each sending entry is removed once if any reported
        // message matches it.
        Iterator<LogMessage> iterator = sendingLogs.iterator();
        while (iterator.hasNext()) {
            LogMessage sending = iterator.next();
            for (LogMessage message : reportedMessages) {
                if (sending.equals(message)) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (event.isSuccess()) {
            new UploadTask().run();
        } else {
            //re-add the failed items to pendingLogs
            for (LogMessage message : reportedMessages) {
                pendingLogs.add(message);
            }
        }
    }

    @Override
    protected void log(String message) {
        Log.d("LogService", "[LogServcie] " + message);
    }


    private class ProducerTask implements Runnable {

        @Override
        public void run() {
            try {
                log("producer thread run run run run run ......");
                // With no network or nothing pending the run is skipped and messages wait for the
                // next run.
                if (!MiscUtils.isNetworkAvailable(LogService.this) || pendingLogs.isEmpty()) {
                    return;
                }

                List<LogMessage> list = new ArrayList<LogMessage>();
                Iterator<LogMessage> iterator = pendingLogs.iterator();
                // Each message is added to sendingLogs before it is removed from pendingLogs;
                // messages arriving during the loop may join this batch or wait for the next.
                while (iterator.hasNext()) {
                    LogMessage message = iterator.next();
                    list.add(message);
                    sendingLogs.add(message);
                    iterator.remove();
                }
                // One job per run carries every message drained in it.
                putJob(new LogJob(LogService.this, list));
                log("producer thread put a task into job queue ......");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves sendingLogs then pendingLogs as one list; failures are printed, never thrown to the
     * caller.
     */
    private class UploadTask implements Runnable {
        @Override
        public void run() {
            try {
                List<LogMessage> allLogs = new ArrayList<LogMessage>();
                for (LogMessage message : sendingLogs) {
                    allLogs.add(message);
                }

                for (LogMessage message : pendingLogs) {
                    allLogs.add(message);
                }

                LogCache.save(getApplicationContext(), allLogs);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
