package com.solvilix.biz.elevator.task.thiz.data.cache;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

/**
 * 进度缓存writer
 */
public class ProgressCacheWriter extends CacheRefresher {

    private ProgressCache cache;

    public ProgressCacheWriter(Context context) {
        this.cache = ProgressCache.getInstance(context);
    }

    /**
     * Queued, not written at once; a save still waiting is replaced by a newer save or delete,
     * whatever its id or index.
     */
    public void save(String id, int index, ProgressData progressData) {
        SaveTask task = new SaveTask(id, index, progressData);
        this.submit(task);
    }

    /**
     * Queued like save: it runs after a save already running and replaces one still waiting, so
     * the cleared progress does not come back.
     */
    public void delete(String id, int index) {
        this.submit(new DeleteTask(id, index));
    }


    private class SaveTask extends RefreshTask {

        String id;
        int index;
        ProgressData progressData;

        SaveTask(String id, int index, ProgressData progressData) {
            this.id = id;
            this.index = index;
            this.progressData = progressData;
        }

        @Override
        Observable<Object> run() {
            return Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    emit((Subscriber) o);
                }

                // Writes synchronously on the subscribing thread, then emits one item so
                // CacheRefresher moves to the next task.
                public void emit(Subscriber<? super Object> subscriber) {
                    cache.save(id, index, progressData);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            });
        }
    }

    private class DeleteTask extends RefreshTask {

        String id;
        int index;

        DeleteTask(String id, int index) {
            this.id = id;
            this.index = index;
        }

        @Override
        Observable<Object> run() {
            return Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    emit((Subscriber) o);
                }

                public void emit(Subscriber<? super Object> subscriber) {
                    cache.delete(id, index);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            });
        }
    }
}
