/*
 * Keeps one DownloadListener2 per task uid and delivers the scheduler's events to it on the
 * Android main thread. Each dispatch method schedules an action on a single main-thread worker.
 * Start, resume, checked, URL and progress events look the listener up when the action runs.
 * Complete, error and cancel instead remove the listener at dispatch time, on the calling thread,
 * and deliver the event to the removed one. After such a final event, no later event for that uid
 * reaches the listener, including progress queued just before it.
 */
package com.solvilix.tools.downloader;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

class TaskCallbackDispatcher {
    /**
     * Guards listeners: register and unregister take the write lock, and callbacks run under the
     * read lock. ReentrantReadWriteLock cannot upgrade a held read lock to a write lock, so a
     * listener must not register or unregister from inside a callback.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * A single worker, so scheduled actions run one at a time on the main thread.
     */
    private Scheduler.Worker scheduler = AndroidSchedulers.mainThread().createWorker();
    /**
     * Plain HashMap, so every access goes through lock.
     */
    private HashMap<String, DownloadListener2> listeners = new HashMap<>();

    /**
     * A second register for the same uid replaces the first listener.
     */
    void register(DownloadListener2 listener, String uid) {
        lock.writeLock().lock();
        try {
            listeners.put(uid, listener);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns the removed listener, or null if none was registered.
     */
    DownloadListener2 unregister(String uid) {
        lock.writeLock().lock();
        try {
            return listeners.remove(uid);
        } finally {
            lock.writeLock().unlock();
        }
    }

    void unregisterAll() {
        lock.writeLock().lock();
        try {
            listeners.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The listener is looked up when the action runs, so a listener removed before then is
     * skipped.
     */
    void dispatchStart(final TaskState state) {
        if (scheduler != null) {
            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        DownloadListener2 listener = listeners.get(state.getTask().getUid());
                        if (listener != null) {
                            listener.onStart(state.getTask());
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    void dispatchResume(final TaskState state) {
        if (scheduler != null) {
            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        DownloadListener2 listener = listeners.get(state.getTask().getUid());
                        if (listener != null) {
                            listener.onResume(state.getTask());
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    /**
     * Content length and last-modified are read when the action runs, so the values are whatever
     * TaskState holds at that time.
     */
    void dispatchChecked(final TaskState state, final Boolean status) {
        if (scheduler != null) {
            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        DownloadListener2 listener = listeners.get(state.getTask().getUid());
                        if (listener != null) {
                            listener.onChecked(state.getTask(), status, state.getContentLength(), state.getLastModified());
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    void dispatchUrlSelected(final TaskState state, final String url) {
        if (scheduler != null) {
            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        DownloadListener2 listener = listeners.get(state.getTask().getUid());
                        if (listener != null) {
                            listener.onUrlSelected(state.getTask(), url);
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    void dispatchUrlError(final TaskState state, final String url, final Throwable error) {
        if (scheduler != null) {
            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        DownloadListener2 listener = listeners.get(state.getTask().getUid());
                        if (listener != null) {
                            listener.onUrlError(state.getTask(), url, error);
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    /**
     * Unregistering before the action is queued makes this the last callback the listener gets for
     * the uid. Progress actions still queued then find no listener.
     */
    void dispatchComplete(final TaskState state) {
        if (scheduler != null) {
            final DownloadListener2 listener = unregister(state.getTask().getUid());

            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        if (listener != null) {
                            listener.onComplete(state.getTask());
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }

    }

    /**
     * Same removal as in dispatchComplete. The error goes to the listener registered at dispatch
     * time.
     */
    void dispatchError(final TaskState state, final Throwable error) {
        if (scheduler != null) {
            final DownloadListener2 listener = unregister(state.getTask().getUid());

            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        if (listener != null) {
                            listener.onError(state.getTask(), error);
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    /**
     * Removes the listener at once, like the other final events.
     */
    void dispatchCancel(final TaskState state) {
        if (scheduler != null) {
            final DownloadListener2 listener = unregister(state.getTask().getUid());

            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        if (listener != null) {
                            listener.onCancel(state.getTask());
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }

    /**
     * Called from the time throttle in downloadUrl, not for every chunk written.
     */
    void dispatchProgress(final TaskState state, final long progress) {
        if (scheduler != null) {
            scheduler.schedule(new Action0() {
                @Override
                public void call() {
                    lock.readLock().lock();
                    try {
                        DownloadListener2 listener = listeners.get(state.getTask().getUid());
                        if (listener != null) {
                            listener.onProgress(state.getTask(), progress);
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }
}
