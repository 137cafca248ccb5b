/*
 * Serializes cache work. submit puts a task in a one-slot holder; if nothing is running, runNext
 * takes it and subscribes to its Observable on a single-thread executor, with results delivered on
 * the Android main thread. Each onNext or onError calls runNext again, which starts any task
 * stored in the meantime or, when none is left, tells the listener it is idle. Subclasses supply
 * the work as RefreshTask instances.
 */
package com.solvilix.biz.elevator.task.thiz.data.cache;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs cache tasks one at a time on a single background thread; only the latest pending task is kept.
 */
public class CacheRefresher {

    public interface RefreshListener {
        void onIdle();

        void onBusy();
    }

    private Subscription subscription = null;
    private RefreshListener listener = null;
    private AtomicReference<RefreshTask> pendingTask = new AtomicReference<>();
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returns true without storing the listener when no task is running. Otherwise it keeps the
     * listener (replacing any earlier one), reports busy at once and returns false.
     */
    public synchronized boolean attachListener(RefreshListener listener) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return true;
        }
        this.listener = listener;
        this.listener.onBusy();
        return false;
    }

    protected synchronized void submit(RefreshTask task) {
        // Overwriting the slot drops a task not yet started, so while one task runs, only the last
        // of several submits runs after it.
        pendingTask.set(task);
        if (subscription == null || subscription.isUnsubscribed()) {
            runNext();
        }
    }

    private synchronized void runNext() {
        RefreshTask task = pendingTask.get();
        if (task != null) {
            pendingTask.set(null);
            subscribe(task);
        } else {
            if (listener != null) {
                listener.onIdle();
            }
        }
    }

    private void subscribe(RefreshTask task) {
        // When called from onNext, the finishing task's subscription is still live, so it is
        // released here before the next one replaces it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        subscription = task.run()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(executor))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        runNext();
                    }

                    @Override
                    public void onNext(Object o) {
                        runNext();
                    }
                });
    }

    public abstract class RefreshTask {

        abstract Observable<Object> run();
    }
}
