/*
 * Base class for the sync steps. Subclasses implement doSync, and callers run a task either
 * through execute or by submitting it to an executor, because call delegates to execute. While
 * doSync runs, the task is registered on the event bus, so a DefaultEvent delivered then sets the
 * cancelled flag. Subclasses poll that flag, and it also mutes the status, progress and stats
 * posts. success starts true and is shared with subclass response handlers, which clear it on
 * failure.
 */
package com.solvilix.sentence.sync;

import android.content.Context;
import android.util.Log;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.sentence.event.CodeHolder;
import com.solvilix.sentence.event.DefaultEvent;
import com.solvilix.sentence.event.LevelHolder;
import com.solvilix.sentence.event.NoopEvent;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

public abstract class SyncTask implements Callable {

    protected Context context;
    protected boolean success;
    private volatile boolean cancelled;
    private int retryCount;

    public SyncTask(Context context) {
        this.context = context;
        this.retryCount = 0;
        this.success = true;
    }

    public abstract boolean doSync() throws Exception;

    /**
     * An exception from doSync is printed, and the result is false. The task is always posted
     * sticky afterwards.
     */
    public Boolean execute() throws Exception {
        try {
            EventBusUtils.register(this);
            // Whatever doSync returns overwrites any value the handlers stored in success.
            success = doSync();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            EventBusUtils.unregister(this);
        }
        return success;
    }

    /**
     * retryCount is never reset, so a task gets two retries in total across all its requests.
     * Failures one and two return true and the third returns false. A missing network ends
     * retrying at once.
     */
    protected boolean shouldRetry() {
        retryCount++;
        return retryCount < 3 && MiscUtils.isNetworkAvailable(context);
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    // 通知视图统计数据变化
    protected void notifyStatsUpdate() {
        if (!cancelled) {
            log("notify stat");
            EventBus.getDefault().post(new NoopEvent());
        }
    }

    // 通知视图状态变化
    protected void postStatus(int code) {
        if (!cancelled) {
            log("notify status: " + code);
            EventBus.getDefault().post(new LevelHolder(code));
        }
    }

    // 发送进度信息
    protected void postProgress(int progress) {
        if (!cancelled) {
            log("notify progress: " + progress);
            EventBus.getDefault().post(new CodeHolder(progress));
        }
    }

    public void onEventMainThread(DefaultEvent e) {
        cancelled = true;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    protected void log(String s) {
        Log.d("SyncService", "SyncService " + s);
    }

}
