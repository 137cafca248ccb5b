/*
 * Runs download work in an Android service, driven by intents built in the static submit, cancel
 * and cancelAll helpers. Each intent carries a command code and a group name, and onStartCommand
 * routes it to that group's DownloadScheduler, which is created on first use. On the caller side,
 * listeners are registered per task uid in a static per-group TaskCallbackDispatcher before the
 * intent is sent, and that same dispatcher is handed to the group's scheduler. Each TaskId event
 * on the default EventBus makes the service check whether any scheduler is still busy, and it
 * stops itself if none is.
 */
package com.solvilix.tools.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.solvilix.tools.downloader.model.TaskId;
import com.solvilix.tools.downloader.util.DownloadLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadService extends Service {

    /**
     * Static so that callers can register listeners before the service exists; it is keyed by
     * group name, the same key used for managers, and lives as long as the process.
     */
    private static ConcurrentHashMap<String, TaskCallbackDispatcher> registries = new ConcurrentHashMap<>();

    /**
     * Returns the dispatcher for a tag, creating and storing an empty one the first time the tag
     * is seen.
     */
    static private TaskCallbackDispatcher getRegistry(String tag) {
        TaskCallbackDispatcher registry = registries.get(tag);
        if (registry == null) {
            registry = new TaskCallbackDispatcher();
            registries.put(tag, registry);
        }
        return registry;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported and returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On O and later the service is launched with startForegroundService, which requires
        // startForeground to be called soon after starting, with a notification that has a
        // channel and a small icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            // Notification id 1 is used, and the low-importance channel created above keeps the
            // notification quiet.
            startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download).build());
        }

        log("service onCreate");
        // The map is created before registering on the EventBus below, because onEvent and
        // onDestroy iterate it.
        managers = new ConcurrentHashMap<>();
        EventBus.getDefault().register(this);
    }

    private static final String CHANNEL_ID = "download";
    private static final String KEY_ANT_NAME = "key_ant_name";
    private static final String KEY_COMMAND_TYPE = "key_command_type";
    private static final String KEY_TASK_LIST = "key_task_list";
    private static final String KEY_TASK_UID_LIST = "key_task_uid_list";

    private static final int CMD_SUBMIT = 1;
    private static final int CMD_CANCEL = 2;
    private static final int CMD_CANCEL_ALL = 3;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand " + startId);
        if (intent != null) {
            // -1 matches no case, so an intent without a command code falls through the switch and
            // only returns.
            int command = intent.getIntExtra(KEY_COMMAND_TYPE, -1);
            switch (command) {
                case CMD_SUBMIT: {
                    addTasks(intent, startId);
                    break;
                }
                case CMD_CANCEL: {
                    cancelTasks(intent, startId);
                    break;
                }
                case CMD_CANCEL_ALL: {
                    cancelAllTasks(intent, startId);
                    break;
                }
            }
        }
        // After killing the process, the system does not restart the service unless new start
        // intents are pending, so interrupted work is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * One scheduler per group name, created lazily by getManager; only this service instance uses
     * it, unlike the static registries.
     */
    private ConcurrentHashMap<String, DownloadScheduler> managers;

    private DownloadScheduler getManager(String groupName) {
        DownloadScheduler manager = managers.get(groupName);
        if (manager == null) {
            // The scheduler gets the same dispatcher object that submit registered listeners in,
            // looked up by the same group name.
            manager = new DownloadScheduler(this, groupName, getRegistry(groupName));
            managers.put(groupName, manager);
        }
        return manager;
    }

    private void addTasks(Intent intent, int startId) {
        ArrayList<DownloadTask> list = intent.getParcelableArrayListExtra(KEY_TASK_LIST);
        String groupName = intent.getStringExtra(KEY_ANT_NAME);
        DownloadScheduler manager = getManager(groupName);
        // The startId goes along with the tasks; onEvent treats a non-negative TaskId value as a
        // start id for stopSelfResult.
        manager.enqueue(list, startId);
    }

    private void cancelTasks(Intent intent, int startId) {
        ArrayList<String> list = intent.getStringArrayListExtra(KEY_TASK_UID_LIST);
        String groupName = intent.getStringExtra(KEY_ANT_NAME);
        DownloadScheduler manager = getManager(groupName);
        manager.cancelTasks(list, startId);
    }

    private void cancelAllTasks(Intent intent, int startId) {
        String groupName = intent.getStringExtra(KEY_ANT_NAME);
        DownloadScheduler manager = getManager(groupName);
        manager.cancelAll(startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("service onDestroy");

        // Each group's scheduler is told to cancel before the service unregisters from the
        // EventBus.
        for (Map.Entry<String, DownloadScheduler> entry : managers.entrySet()) {
            DownloadScheduler worker = entry.getValue();
            worker.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(TaskId taskId) {
        // The service stops only when no scheduler reports busy, so one busy group keeps the whole
        // service alive.
        boolean emptyWorker = true;
        for (Map.Entry<String, DownloadScheduler> entry : managers.entrySet()) {
            DownloadScheduler worker = entry.getValue();
            if (worker.isBusy()) {
                emptyWorker = false;
                break;
            }
        }
        if (emptyWorker) {
            int id = taskId.getValue();
            // stopSelfResult stops only if id is the most recent start id, so a command received
            // in the meantime keeps the service running; a negative id calls stopSelf
            // unconditionally.
            if (id >= 0) {
                stopSelfResult(id);
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Caller-side entry point: it stamps each task with a fresh uid, registers the listener under
     * that uid in the group's dispatcher, starts the service with a submit command and returns the
     * uids in list order. With a null context nothing is sent and an empty list is returned. On O
     * and later the start must be a foreground start, which onCreate satisfies by calling
     * startForeground.
     */
    static List<String> submit(Context context, ArrayList<DownloadTask> list, String groupName, DownloadListener listener) {
        if (context == null) {
            log("submit task failed. context = null");
            return new ArrayList<>();
        } else {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putParcelableArrayListExtra(KEY_TASK_LIST, list);
            intent.putExtra(KEY_COMMAND_TYPE, CMD_SUBMIT);
            List<String> taskUidList = new ArrayList<>();
            for (DownloadTask task : list) {
                // The uid is set on the same task objects already placed in the intent, before
                // startService hands the intent over.
                task.generateUid();
                taskUidList.add(task.getUid());
                if (listener != null)
                    getRegistry(groupName).register(listener, task.getUid());
            }
            intent.putExtra(KEY_ANT_NAME, groupName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            return taskUidList;
        }
    }

    /**
     * Sends a cancel command for the given uids in one group; like submit, it only logs when
     * context is null.
     */
    static void cancel(Context context, ArrayList<String> list, String groupName) {
        if (context == null) {
            log("cancel task failed. context = null");
        } else {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(KEY_COMMAND_TYPE, CMD_CANCEL);
            intent.putStringArrayListExtra(KEY_TASK_UID_LIST, list);
            intent.putExtra(KEY_ANT_NAME, groupName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Sends a cancel-all command that onStartCommand routes to the named group's scheduler only.
     */
    static void cancelAll(Context context, String groupName) {
        if (context == null) {
            log("cancel task all failed. context = null");
        } else {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(KEY_COMMAND_TYPE, CMD_CANCEL_ALL);
            intent.putExtra(KEY_ANT_NAME, groupName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    private static void log(String msg) {
        DownloadLogger.debug(msg);
    }

}
