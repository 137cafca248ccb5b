// Part of the stand-in for the Aria downloader (com.arialyy.aria, not served): the task list, kept
// in <files>/aria/tasks.json, and the downloads themselves (HttpURLConnection, a stopped task resumes
// with a Range request), with Aria's task events handed to the registered listeners on the main thread.
package com.arialyy.aria.core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.arialyy.aria.core.download.DownloadEntity.*;

final class DownloadQueue {
    static final List<DownloadEntity> ENTITIES = new ArrayList<>();
    static final Map<Object, AbsSchedulerListener<DownloadTask, ?>> LISTENERS = new ConcurrentHashMap<>();
    private static final int EVENT_START = 8, EVENT_RESUME = 9;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static File store;

    static synchronized void init(Context context) {
        if (store != null) return;
        // In this stub, tasks are stored in one JSON file under the app's files directory, while
        // Aria keeps its task records in its own SQLite database.
        store = new File(context.getApplicationContext().getFilesDir(), "aria/tasks.json");
        if (!store.exists()) return;
        try (Reader r = new FileReader(store)) {
            List<DownloadEntity> saved = new Gson().fromJson(r, new TypeToken<List<DownloadEntity>>() {}.getType());
            for (DownloadEntity e : saved) {
                if (e.state == STATE_RUNNING || e.state == STATE_PRE) e.state = STATE_STOP;
            }
            synchronized (ENTITIES) {
                ENTITIES.addAll(saved);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    static synchronized void save() {
        if (store == null) return;
        store.getParentFile().mkdirs();
        try (Writer w = new FileWriter(store)) {
            synchronized (ENTITIES) {
                new Gson().toJson(ENTITIES, w);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static DownloadEntity find(String key) {
        synchronized (ENTITIES) {
            for (DownloadEntity e : ENTITIES) {
                if (e.getKey() != null && e.getKey().equals(key)) return e;
            }
        }
        return null;
    }

    static void start(final DownloadEntity e) {
        synchronized (ENTITIES) {
            if (!ENTITIES.contains(e)) ENTITIES.add(e);
        }
        if (e.state == STATE_RUNNING || e.state == STATE_PRE) return;
        final boolean resume = e.currentProgress > 0;
        e.stopRequest = 0;
        e.state = STATE_PRE;
        save();
        post(e, STATE_PRE);
        // Here each task downloads on one new thread over a single connection, whereas Aria can
        // split a file across several download threads.
        new Thread(new Runnable() {
            @Override public void run() {
                download(e, resume);
            }
        }, "aria-download").start();
    }

    static void stop(DownloadEntity e) {
        if (e.state == STATE_RUNNING || e.state == STATE_PRE) {
            e.stopRequest = STATE_STOP;
        } else if (e.state != STATE_COMPLETE) {
            finish(e, STATE_STOP);
        }
    }

    static void cancel(DownloadEntity e) {
        if (e.state == STATE_RUNNING || e.state == STATE_PRE) {
            e.stopRequest = STATE_CANCEL;
        } else {
            finish(e, STATE_CANCEL);
        }
    }

    private static void download(DownloadEntity e, boolean resume) {
        File file = new File(e.downloadPath);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(e.url).openConnection();
            long offset = file.exists() ? file.length() : 0;
            if (offset > 0) c.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + e.url);
            }
            if (code == HttpURLConnection.HTTP_OK) offset = 0;
            long length = c.getContentLengthLong();
            e.fileSize = length < 0 ? 0 : offset + length;
            e.currentProgress = offset;
            e.state = STATE_RUNNING;
            save();
            post(e, resume ? EVENT_RESUME : EVENT_START);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
                byte[] buf = new byte[8192];
                long last = System.currentTimeMillis();
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (e.stopRequest != 0) {
                        finish(e, e.stopRequest);
                        return;
                    }
                    out.write(buf, 0, n);
                    e.currentProgress += n;
                    if (System.currentTimeMillis() - last >= 1000) {
                        last = System.currentTimeMillis();
                        post(e, STATE_RUNNING);
                    }
                }
            }
            e.fileSize = e.currentProgress;
            e.complete = true;
            finish(e, STATE_COMPLETE);
        } catch (IOException ex) {
            ex.printStackTrace();
            finish(e, STATE_FAIL);
        }
    }

    private static void finish(DownloadEntity e, int state) {
        e.state = state;
        if (state == STATE_CANCEL) {
            synchronized (ENTITIES) {
                ENTITIES.remove(e);
            }
        }
        save();
        post(e, state);
    }

    private static void post(DownloadEntity e, final int event) {
        final DownloadTask task = new DownloadTask(e);
        MAIN.post(new Runnable() {
            @Override public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> l : LISTENERS.values()) {
                    switch (event) {
                        case STATE_PRE: l.onPre(task); break;
                        case EVENT_START: l.onTaskStart(task); break;
                        case EVENT_RESUME: l.onTaskResume(task); break;
                        case STATE_RUNNING: l.onTaskRunning(task); break;
                        case STATE_STOP: l.onTaskStop(task); break;
                        case STATE_CANCEL: l.onTaskCancel(task); break;
                        case STATE_FAIL: l.onTaskFail(task); break;
                        case STATE_COMPLETE: l.onTaskComplete(task); break;
                    }
                }
            }
        });
    }
}
