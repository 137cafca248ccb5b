/*
 * Static facade over DownloadService for submitting and cancelling task groups, plus an Rx
 * Observable that submits a list and waits until every task has finished. observeTasks wraps the
 * caller's listener in one that forwards callbacks while a running flag is set and records a
 * TaskResult per uid under a shared lock. The subscribing thread blocks on that lock until each
 * task has a result or a fail-fast error stops the batch. It then emits the result map once and
 * completes, or reports an error instead.
 */
package com.solvilix.tools.downloader;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;

public class DownloadTasks {

    private static AtomicInteger sIdGenerator = new AtomicInteger();


    /**
     * The list is copied into an ArrayList because the service puts it into an Intent as a
     * parcelable ArrayList. The task objects themselves are shared, so the uids assigned during
     * submit are visible on the caller's tasks.
     */
    public static List<String> submitTasks(Context context, List<DownloadTask> list, String tag, DownloadListener listener) {
        ArrayList<DownloadTask> newList = new ArrayList<>();
        newList.addAll(list);
        return DownloadService.submit(context, newList, tag, listener);
    }

    /**
     * Pass-through; the tag selects which group's scheduler receives the cancel.
     */
    public static void cancelTasks(Context context, ArrayList<String> list, String tag) {
        DownloadService.cancel(context, list, tag);
    }

    public static void cancelAllTasks(Context context, String tag) {
        DownloadService.cancelAll(context, tag);
    }


    /**
     * Outcome of one task as recorded by observeTasks: success true on complete or resume, false
     * with a null error on cancel, and false with the error on failure.
     */
    public static class TaskResult {
        public DownloadTask task;
        public boolean success;
        public Throwable error;

        public TaskResult(DownloadTask task, boolean success, Throwable error) {
            this.task = task;
            this.success = success;
            this.error = error;
        }
    }

    public static Observable<Map<String, TaskResult>> observeTasks(final Context context, final List<DownloadTask> list, final DownloadListener listener, final int strategy, final String tag) {
        return Observable.create(
                new Observable.OnSubscribe<Map<String, TaskResult>>() {

                    // These fields belong to the OnSubscribe object, so the inner listener and the
                    // waiting thread share them.
                    ConcurrentHashMap<String, TaskResult> results = new ConcurrentHashMap<>();
                    // Cleared by a fail-fast error; every callback checks it first, so nothing
                    // reaches the caller's listener after that.
                    boolean running = true;
                    final Object lock = new Object();
                    // Non-null only after a fail-fast error; it ends the wait loop and turns the
                    // emission into onError.
                    TaskResult stopTaskResult = null;

                    @Override
                    public void call(Subscriber<? super Map<String, TaskResult>> subscriber) {
                        DownloadListener inner = new DownloadListener() {

                            @Override
                            public void onStart(DownloadTask task) {
                                if (running) {
                                    if (listener != null)
                                        listener.onStart(task);
                                }
                            }

                            @Override
                            public void onResume(DownloadTask task) {
                                if (running) {
                                    if (listener != null)
                                        listener.onResume(task);
                                    // A resume is recorded as a successful result and counts
                                    // toward the total that ends the wait.
                                    synchronized (lock) {
                                        TaskResult r = new TaskResult(task, true, null);
                                        // Results are keyed by uid, so a repeated callback for the
                                        // same task overwrites its entry rather than adding a
                                        // second one.
                                        results.put(task.getUid(), r);
                                        lock.notify();
                                    }
                                }
                            }

                            @Override
                            public void onChecked(DownloadTask task, Boolean passed, long progress, String message) {
                                if (running) {
                                    if (listener != null)
                                        listener.onChecked(task, passed, progress, message);
                                }
                            }

                            @Override
                            public void onUrlSelected(DownloadTask task, String url) {
                                if (running) {
                                    if (listener != null)
                                        listener.onUrlSelected(task, url);
                                }
                            }

                            @Override
                            public void onUrlError(DownloadTask task, String url, Throwable error) {
                                if (running) {
                                    if (listener != null)
                                        listener.onUrlError(task, url, error);
                                }

                            }

                            @Override
                            public void onComplete(DownloadTask task) {
                                if (running) {
                                    if (listener != null)
                                        listener.onComplete(task);
                                    synchronized (lock) {
                                        TaskResult r = new TaskResult(task, true, null);
                                        results.put(task.getUid(), r);
                                        lock.notify();
                                    }
                                }
                            }

                            @Override
                            public void onError(DownloadTask task, Throwable error) {
                                if (running) {
                                    if (listener != null)
                                        listener.onError(task, error);
                                    synchronized (lock) {
                                        // flag 1: cancel the remaining tasks as soon as one fails
                                        if (hasFlag(strategy, 1)) {
                                            stopTaskResult = new TaskResult(task, false, error);
                                            ArrayList<String> l = new ArrayList<>();

                                            // Every other task in the submitted list is cancelled;
                                            // the failing task is left out by uid because it has
                                            // already reported its error.
                                            for (DownloadTask t : list) {
                                                if (!TextUtils.equals(t.getUid(), task.getUid())) {
                                                    l.add(t.getUid());
                                                }
                                            }
                                            // Cleared before cancelling so that any onCancel
                                            // callbacks that follow are ignored and not recorded
                                            // as results.
                                            running = false;
                                            cancelTasks(context, l, tag);
                                        } else {
                                            TaskResult r = new TaskResult(task, false, error);
                                            results.put(task.getUid(), r);
                                        }

                                        // Wakes the waiting subscriber thread, which then rechecks
                                        // its loop condition.
                                        lock.notify();
                                    }
                                }
                            }

                            @Override
                            public void onCancel(DownloadTask task) {
                                if (running) {
                                    if (listener != null)
                                        listener.onCancel(task);
                                    synchronized (lock) {
                                        TaskResult r = new TaskResult(task, false, null);
                                        results.put(task.getUid(), r);
                                        lock.notify();
                                    }
                                }
                            }

                            @Override
                            public void onProgress(DownloadTask task, long progress) {
                                if (running) {
                                    if (listener != null)
                                        listener.onProgress(task, progress);
                                }
                            }
                        };
                        // Everything below runs on the thread that subscribes, and that thread
                        // blocks until the batch ends.
                        subscriber.onStart();
                        submitTasks(context, list, tag, inner);
                        try {
                            synchronized (lock) {
                                // The loop is needed because each notify signals only one new
                                // result; with 3 tasks it exits after the third result is stored,
                                // or at once when a fail-fast error sets stopTaskResult. An empty
                                // list never waits and emits an empty map.
                                while (results.size() < list.size() && stopTaskResult == null) {
                                    lock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interruption ends the wait and becomes the stream error; tasks
                            // already submitted are not cancelled here.
                            e.printStackTrace();
                            subscriber.onError(e);
                            return;
                        }

                        // Without fail-fast, failures and cancels appear in the map with success
                        // false and the stream still completes; 2 completed tasks and 1 failed one
                        // give onNext with 3 entries.
                        if (stopTaskResult != null) {
                            subscriber.onError(stopTaskResult.error);
                        } else {
                            // The emitted map is the live results map itself, not a copy.
                            subscriber.onNext(results);
                            subscriber.onCompleted();
                        }
                    }
                }
        );
    }

    /**
     * True when any bit of flag is set in flags: hasFlag(5, 1) is true and hasFlag(4, 1) is false.
     */
    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }
}
