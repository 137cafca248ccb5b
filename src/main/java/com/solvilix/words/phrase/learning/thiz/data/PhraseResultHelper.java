/*
 * Keeps one ResultItem per id, holding its latest stage, its accumulated time and a failed flag,
 * and rewrites the whole set to PhraseResultCache after every recordResult. Time comes from a
 * Stopwatch that restarts on each reading, so each call is charged the whole seconds since the
 * previous call or since construction. Saves run on a private single-thread executor, and each new
 * save cancels the previous subscription. finishSaving waits for the last save before shutting the
 * executor down and calling onFinish.
 */
package com.solvilix.words.phrase.learning.thiz.data;

import android.util.Log;

import com.solvilix.base.http.Model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhraseResultHelper {
    /**
     * Concurrent because the save reads this same map on the executor thread.
     */
    private ConcurrentHashMap<String, ResultItem> items = new ConcurrentHashMap<>();
    /**
     * The latest save. RxJava unsubscribes it when it completes or fails, so null or unsubscribed
     * means no save is pending, which is what finishSaving checks.
     */
    private Subscription subscription;
    private ExecutorService executor;
    private Stopwatch timer = new Stopwatch();

    public PhraseResultHelper() {
        this.executor = Executors.newSingleThreadExecutor();
        this.timer.reset();
    }

    public void clear() {
        this.items.clear();
    }

    public void recordResult(String id, int stage, boolean isFailed) {
        boolean failed = false;
        // Integer division drops the remainder and the stopwatch restarts anyway, so 2500 ms since
        // the previous call adds 2 seconds and the other 500 ms are lost.
        int elapsed = (int) (this.timer.elapsed() / 1000L);
        ResultItem resultItem;
        if (this.items.containsKey(id)) {
            resultItem = this.items.get(id);
            resultItem.timeInSecond += elapsed;
            resultItem.stage = stage;
            // An item only keeps its failed state while every later result fails too
            if (resultItem.isFailed) {
                failed = isFailed;
            }
            resultItem.isFailed = failed;
        } else {
            resultItem = new ResultItem();
            resultItem.id = id;
            resultItem.timeInSecond = elapsed;
            resultItem.stage = stage;
            resultItem.isFailed = isFailed;
            this.items.put(id, resultItem);
        }
        // Only the newest save is left running; each save writes the whole map, so it covers every
        // earlier result.
        if (!(this.subscription == null || this.subscription.isUnsubscribed())) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
        // subscribeOn puts the write on the executor thread wherever it sits in the chain, and
        // observeOn brings the log callbacks back to the main thread.
        this.subscription = saveFile(this.items).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.from(this.executor)).subscribe(new Subscriber<Boolean>() {
            public void onSaved(Boolean bool) {
                PhraseResultHelper.this.logMessage("save file success");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                PhraseResultHelper.this.logMessage("save file failed");
            }

            @Override
            public void onNext(Boolean bool) {
                onSaved(bool);
            }
        });
    }

    // Polls every 200 ms until the pending save is done, then releases the resources
    public void finishSaving(final ResultCallback resultCallback) {
        if (this.subscription == null || this.subscription.isUnsubscribed()) {
            release(resultCallback);
        } else {
            // onStart is called again on each 200 ms retry, so it can run several times before
            // onFinish.
            resultCallback.onStart();
            Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                public void onDelayed(Long l) {
                    PhraseResultHelper.this.finishSaving(resultCallback);
                }

                @Override
                public void call(Long l) {
                    onDelayed(l);
                }
            });
        }
    }

    /**
     * Runs once no save is pending; an exception from shutdown is swallowed so onFinish is still
     * called.
     */
    private void release(ResultCallback resultCallback) {
        if (!(this.subscription == null || this.subscription.isUnsubscribed())) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
        try {
            this.executor.shutdown();
        } catch (Exception e) {
        }
        resultCallback.onFinish();
    }

    /**
     * Defers the write until subscription and turns a false result from PhraseResultCache into an
     * error, so the subscriber logs a failure instead of a success.
     */
    private static Observable<Boolean> saveFile(final Map<String, ResultItem> map) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void onSubscribe(Subscriber<? super Boolean> subscriber) {
                if (PhraseResultCache.getInstance().save(map)) {
                    subscriber.onNext(Boolean.valueOf(true));
                    subscriber.onCompleted();
                    return;
                }
                subscriber.onError(new RuntimeException("file save failed"));
            }

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                onSubscribe(subscriber);
            }
        });
    }

    private void logMessage(String message) {
        Log.d("PhraseResultHelper", message);
    }

    public interface ResultCallback {
        void onFinish();

        void onStart();
    }

    private class Stopwatch {
        long lastTick;

        /**
         * lastTick starts at zero and becomes a real time only after reset, which the helper's
         * constructor calls.
         */
        private Stopwatch() {
            this.lastTick = 0;
        }

        // Returns the milliseconds since the last tick and starts a new one
        long elapsed() {
            long currentTimeMillis = System.currentTimeMillis() - this.lastTick;
            this.lastTick = System.currentTimeMillis();
            return currentTimeMillis;
        }

        void reset() {
            this.lastTick = System.currentTimeMillis();
        }
    }

    /**
     * timeInSecond sums the seconds charged to this id over all calls; stage is the last one
     * reported.
     */
    public class ResultItem extends Model {
        public String id;
        public boolean isFailed;
        public int stage;
        public int timeInSecond;
    }
}
