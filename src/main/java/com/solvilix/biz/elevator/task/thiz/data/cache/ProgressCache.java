/*
 * Keeps one ProgressData per user, id and kind as a JSON file in an app folder chosen when the
 * process-wide singleton is first built. save and delete take the write side of a read-write lock,
 * and load and exists take the read side, so reads through this instance never overlap its writes.
 * When no folder could be found, every method does nothing: load gives null and exists gives
 * false.
 */
package com.solvilix.biz.elevator.task.thiz.data.cache;

import android.content.Context;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.JsonParseUtils;
import com.solvilix.biz.model.User;
import com.solvilix.util.FileUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 训练缓存
 */
public class ProgressCache {

    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private File cacheDir = null;
    /**
     * Read once at construction, so every file name keeps the id of the user signed in when the
     * singleton was built.
     */
    private User user;

    private static volatile ProgressCache instance;

    /**
     * Double-checked locking on a volatile field; only the first caller's context picks the folder
     * and the user.
     */
    public static ProgressCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ProgressCache.class) {
                if (instance == null) {
                    instance = new ProgressCache(context);
                }
            }
        }
        return instance;
    }

    private ProgressCache(Context context) {
        // Prefers app-specific external storage and falls back to a path built from internal
        // storage when that is unavailable.
        this.cacheDir = context.getExternalFilesDir("Elevator");
        if (this.cacheDir == null) {
            this.cacheDir = context.getFilesDir();
            if (this.cacheDir != null) {
                this.cacheDir = new File(this.cacheDir.getAbsolutePath() + "Elevator");
            }
        }
        if (cacheDir != null && !this.cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        user = UserStore.getUser(context);
    }

    public void save(String id, int index, ProgressData progressData) {
        lock.writeLock().lock();
        try {
            if (cacheDir == null) {
                return;
            }
            String json = Model.toJson(progressData);
            String path = new File(cacheDir.getAbsolutePath(), buildFileName(id, index)).getAbsolutePath();
            FileUtils.writeStringToFile(path, json);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public ProgressData load(String id, int index) {
        lock.readLock().lock();
        try {
            if (cacheDir == null) {
                return null;
            }
            String path = new File(cacheDir.getAbsolutePath(), buildFileName(id, index)).getAbsolutePath();
            String json = FileUtils.readFileToString(path);
            // Does not check for the file first; getProgress calls exists before calling this.
            return JsonParseUtils.parseJson(json, cacheDir.getAbsolutePath(), ProgressData.class, "TrainingCache");
        } finally {
            lock.readLock().unlock();
        }
    }


    public boolean exists(String id, int index) {
        lock.readLock().lock();
        try {
            if (cacheDir == null) {
                return false;
            }
            String path = new File(cacheDir.getAbsolutePath(), buildFileName(id, index)).getAbsolutePath();
            return FileUtils.isFile(path);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void delete(String id, int index) {
        lock.writeLock().lock();
        try {
            if (cacheDir == null) {
                return;
            }
            String path = new File(cacheDir.getAbsolutePath(), buildFileName(id, index)).getAbsolutePath();
            FileUtils.deleteFile(path);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The int picks the middle part: 1 gives task, 2 gives collection, and anything else an empty
     * part. For user 42, type 1 and id abc the name is 42_task_abc; with type 0 it is 42__abc.
     */
    private String buildFileName(String id, int type) {
        String prefix = "";
        switch (type) {
            case 1:
                prefix = "task";
                break;
            case 2:
                prefix = "collection";
                break;
            default:
                break;
        }
        return String.format(Locale.US, "%s_%s_%s", user.userIdStr, prefix, id);
    }
}
