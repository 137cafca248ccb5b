/*
 * Runs the start-up sequence for learning data: a background pass clears user data and checks free
 * storage, then the daily init endpoint is polled until it reports a final status. Status 1
 * triggers four parallel content-version requests whose returned ids are evicted from the local
 * vocabulary, example, note and affix caches, and the highest version per type is stored for the
 * next request. Retries use a cycling delay table, and all subscriptions go into one
 * CompositeSubscription so reset() cancels them together. Progress reaches InitCallback on the
 * main thread.
 */
package com.solvilix.words.home.thiz.helper;

import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.api.service.DailyInitApiService;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.home.thiz.prefs.CleanPrefs;
import com.solvilix.words.home.thiz.prefs.ReviewTimePrefs;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.ExampleCache;
import com.solvilix.words.learning.cache.NoteCache;
import com.solvilix.words.learning.cache.VocabularyRepo;
import com.solvilix.words.learning.utils.StoragePaths;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 加载初始化数据
 */
public class DataInitializer {

    /**
     * Delays in ms between successive init requests, cycled by nextRetryDelay.
     */
    private int[] retryDelays = {500, 1000, 1500, 2000};
    private int retryIndex = 0;
    /**
     * Set once the server reports status 1; later init responses are then ignored.
     */
    private boolean initDone = false;
    private InitCallback listener;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Counts scheduled requests and is not cleared by reset(), so it keeps counting across start()
     * calls.
     */
    private AtomicInteger failCount = new AtomicInteger(0);

    /**
     * Read once when the initializer is built and passed to every StoragePaths reset and to the
     * vocabulary and affix deletes.
     */
    private long installTime = UserStore.getUserId(AppContextHolder.getContext());

    private void track(Subscription subscription) {
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    public void reset() {
        retryIndex = 0;
        initDone = false;
        listener = null;
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Cancels any previous run before starting, and calls onStart synchronously before any
     * background work.
     */
    public void start(InitCallback callback) {
        reset();
        listener = callback;

        if (listener != null) {
            listener.onStart();
        }

        // 先在后台清除账号缓存，然后查询初始化接口
        track(Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        runInitCheck((Subscriber<? super Boolean>) o);
                    }

                    public void runInitCheck(Subscriber<? super Boolean> subscriber) {
                        // Defaults to true, so if any step below throws, the run still reports
                        // enough storage and moves on to the init request.
                        boolean hasEnoughStorage = true;
                        try {
                            // The current user's data is reset on every start; the full reset
                            // below happens only on first install or after more than 15 days.
                            StoragePaths.resetUserData(installTime);
                            long now = System.currentTimeMillis();
                            long lastCleanTime = CleanPrefs.getLastCleanTime(AppContextHolder.getContext(), -1);
                            // With no stored time (-1) only the clock is started; 15 * 24 * 60 *
                            // 60 * 1000 = 1,296,000,000 ms, which is 15 days and still fits in an
                            // int.
                            if (lastCleanTime == -1) {
                                CleanPrefs.setLastCleanTime(AppContextHolder.getContext(), now);
                            } else if (now - lastCleanTime > 15 * 24 * 60 * 60 * 1000) {
                                StoragePaths.resetAllUserData(installTime);
                                CleanPrefs.setLastCleanTime(AppContextHolder.getContext(), now);
                            }
                            // The first-install flag forces one full reset and is then cleared.
                            if (CleanPrefs.isFirstTimeInstalled(AppContextHolder.getContext())) {
                                StoragePaths.resetAllUserData(installTime);
                                CleanPrefs.markFirstTimeUsed(AppContextHolder.getContext());
                            }

                            hasEnoughStorage = hasEnoughStorage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        subscriber.onNext(hasEnoughStorage);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                handleStorageResult((Boolean) o);
                            }

                            public void handleStorageResult(Boolean hasEnoughStorage) {
                                // The first init request is scheduled whatever the storage result;
                                // low storage only adds a toast.
                                DataInitializer.this.scheduleRetry();
                                if (!hasEnoughStorage) {
                                    DataInitializer.this.showToast("手机存储空间不足，可能影响软件使用，请及时清理");
                                }
                            }
                        })
        );
    }

    private void scheduleRetry() {
        failCount.incrementAndGet();
        // The first call comes from the storage check, so with a fresh counter the ninth call
        // follows eight requests that failed or returned status 2; it is reported once, at exactly
        // 9.
        if (failCount.get() == 9) {
            CrashReport.postCatchedException(new Exception("unable init success after two turn."));
        }

        // The delayed request is tracked, so reset() also cancels a pending retry.
        track(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                requestInit();
            }
        }, nextRetryDelay(), TimeUnit.MILLISECONDS));
    }

    private long nextRetryDelay() {
        int size = retryDelays.length;

        // Walks the table and wraps. Trace with four entries: indices 0 to 3 give 500, 1000, 1500
        // and 2000; index 4 gives 4 % 4 = 0, so 500, and the index is then pulled back to 1, so
        // 500, 1000, 1500, 2000 repeats from there.
        long result = retryDelays[retryIndex++ % size];
        if (retryIndex > size) {
            retryIndex = 1;
        }

        return result;
    }

    private void requestInit() {
        track(DailyInitApiService.getInstance(AppContextHolder.getContext()).getDailyInitInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Init>() {

                    @Override
                    public void onSuccess(Init init) {
                        handleInit(init);
                    }

                    public void handleInit(Init init) {
                        // Responses that arrive after initDone is set are ignored.
                        if (!DataInitializer.this.initDone) {
                            onInitStatus(init.initStatus);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        DataInitializer.this.scheduleRetry();
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        if (listener != null) {
                            listener.onAuthFailed();
                        }
                    }
                }));
    }

    private void onInitStatus(int status) {
        // 0 asks the caller to initialize, 1 finishes and syncs, 2 retries; any other status stops
        // polling without a callback.
        switch (status) {
            case 0:
                if (listener != null) {
                    listener.onInitNeeded();
                }
                break;
            case 1:
                initDone = true;
                syncTypes();
                break;
            case 2:
                // 失败重试
                scheduleRetry();
                break;
        }
    }

    private void syncTypes() {
        // merge runs the four type requests in parallel, each starting from the time stored for
        // its type.
        track(Observable.merge(
                fetchSyncRecords("note", ReviewTimePrefs.getTypeTime(AppContextHolder.getContext(), "type_note")),
                fetchSyncRecords("affix", ReviewTimePrefs.getTypeTime(AppContextHolder.getContext(), "type_affix")),
                fetchSyncRecords("example", ReviewTimePrefs.getTypeTime(AppContextHolder.getContext(), "type_example")),
                fetchSyncRecords("vocabulary", ReviewTimePrefs.getTypeTime(AppContextHolder.getContext(), "type_vocabulary")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // onSyncDone fires once either way: after all four requests complete, or at
                    // the first error, which ends the merged stream and cancels the rest; the
                    // per-type results are not inspected.
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onSyncDone();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onSyncDone();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSyncResult((Boolean) o);
                    }

                    public void handleSyncResult(Boolean result) {

                    }
                }));
    }

    private Observable<Boolean> fetchSyncRecords(final String type, long time) {
        return DailyInitApiService.getInstance(AppContextHolder.getContext())
                .updateContentVersion(type, time)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleRecords((Map<Long, Long>) o);
                    }

                    // Cache eviction happens here on the io scheduler, before the map is turned
                    // into true.
                    public void handleRecords(Map<Long, Long> records) {
                        applySyncRecords(type, records);
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toTrue((Map<Long, Long>) o);
                    }

                    public Boolean toTrue(Map result) {
                        return true;
                    }
                });
    }

    /**
     * 服务器返回的同步记录列表
     */
    private void applySyncRecords(String type, Map<Long, Long> records) {
        // Each returned id is evicted from the cache for its type, and the largest version seen is
        // kept. Example: for note with {7: 120, 9: 150}, notes 7 and 9 are cleared and 150 is
        // stored as type_note.
        long time = 0;
        for (Map.Entry<Long, Long> item : records.entrySet()) {
            long id = item.getKey();
            long version = item.getValue();

            if (type.equals("vocabulary")) {
                VocabularyRepo.getInstance().deleteVocabulary(installTime, id);
            } else if (type.equals("example")) {
                ExampleCache.getInstance().clear(id);
            } else if (type.equals("note")) {
                NoteCache.getInstance().clear(id);
            } else if (type.equals("affix")) {

                AffixCache.getInstance().delete(installTime, id);
            }

            time = time >= version ? time : version;
        }

        // An empty map, or versions no greater than 0, leave time at 0 and the stored time
        // unchanged.
        if (time != 0) {
            if (type.equals("vocabulary")) {
                ReviewTimePrefs.setTypeTime(AppContextHolder.getContext(), "type_vocabulary", time);
            } else if (type.equals("example")) {
                ReviewTimePrefs.setTypeTime(AppContextHolder.getContext(), "type_example", time);
            } else if (type.equals("note")) {
                ReviewTimePrefs.setTypeTime(AppContextHolder.getContext(), "type_note", time);
            } else if (type.equals("affix")) {
                ReviewTimePrefs.setTypeTime(AppContextHolder.getContext(), "type_affix", time);
            }
        }
    }

    /**
     * 存储检测
     *
     * @return true, 存储空间充足
     */
    private boolean hasEnoughStorage() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();

        // Available space in MiB. Example: 2,560 free blocks of 4,096 bytes is 10,485,760 bytes,
        // which is 10 MiB and just meets the 10 MiB limit.
        long total = blockCount * blockSize / 1024 / 1024;

        return total >= 10;
    }

    private void showToast(String message) {
        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on the main thread: onStart from start(), the others from init and sync results.
     */
    public interface InitCallback {
        void onStart();

        void onInitNeeded();

        void onSyncDone();

        void onAuthFailed();
    }
}
