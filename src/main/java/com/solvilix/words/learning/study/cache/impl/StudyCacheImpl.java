/*
 * Keeps built CachedReview objects in two concurrent maps: secondCache stages entries produced by
 * background work and cache holds live entries that getOrLoad checks first. preload and waitData
 * each run one RxJava task on the io scheduler, replace any earlier task of the same kind, and
 * copy staged entries into the live map when they finish. updateAsync writes one review's new
 * status and retention into several persistent caches off the main thread and refreshes a passed
 * count in preferences. The maps are shared between io threads, the main thread and callers of
 * getOrLoad.
 */
package com.solvilix.words.learning.study.cache.impl;

import android.support.annotation.NonNull;
import android.util.LongSparseArray;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.PassCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.cache.StudyCache;
import com.solvilix.words.learning.study.manager.source.word.WordSource;
import com.solvilix.words.learning.study.manager.source.word.WordSourceState;
import com.solvilix.words.learning.utils.StudyLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StudyCacheImpl implements StudyCache {

    /**
     * Live entries keyed by review id; filled from secondCache by notifyCache and directly by
     * getOrLoad when it has to build an entry itself.
     */
    private final Map<Long, CachedReview> cache = new ConcurrentHashMap<>();
    /**
     * Staging entries; emptied at the start of each preload, so only the latest preload's results
     * plus any waitData results get promoted.
     */
    private final Map<Long, CachedReview> secondCache = new ConcurrentHashMap<>();

    /**
     * Handle to the running preload; unsubscribed when a new preload starts or cancel is called.
     */
    private Subscription preloadTask = null;
    private Subscription waitTask = null;

    @Override
    public void preload(final List<Long> reviewIdList, final long userId, final AudioType audioType, final boolean cleanStore) {
        log("start preload data");
        // Emptying staging first keeps entries from an earlier batch from being promoted again by
        // this one.
        secondCache.clear();
        if (preloadTask != null && !preloadTask.isUnsubscribed()) {
            preloadTask.unsubscribe();
        }
        // Each id, in list order, is built into a CachedReview on the io scheduler; ids with no
        // Review map to null, which onNext drops with a log.
        preloadTask = Observable.from(reviewIdList)
                .map(new Func1<Long, CachedReview>() {
                    @Override
                    public CachedReview call(Long reviewId) {
                        Review review = ReviewCache.getInstance().get(userId, reviewId);
                        CachedReview cachedReview;
                        if (review == null) {
                            log(String.format(Locale.US, "preload data %d failed.", reviewId));
                            cachedReview = null;
                        } else {
                            log(String.format(Locale.US, "preload data %d success.", reviewId));
                            cachedReview = new CachedReview(review, userId, audioType);
                        }
                        return cachedReview;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<CachedReview>() {
                    @Override
                    public void onCompleted() {
                        // Promotion happens only on completion; if the task errors or is
                        // unsubscribed, staged entries stay in secondCache, still reachable
                        // through getOrLoad, and the live map is untouched.
                        notifyCache(cleanStore);
                        log("preload completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("preload error " + e.getMessage());
                    }

                    @Override
                    public void onNext(CachedReview item) {
                        saveToSecondCache(item);
                    }

                    private void saveToSecondCache(CachedReview cr) {
                        if (cr == null) {
                            log("preload failed. no data");
                            return;
                        }
                        // First entry per id wins, so a duplicate id in the list keeps its earlier
                        // build.
                        if (!secondCache.containsKey(cr.getReviewId())) {
                            log("save to second cache success: " + cr.getReviewId());
                            secondCache.put(cr.getReviewId(), cr);
                        } else {
                            log("save to second cache skip: " + cr.getReviewId());
                        }
                    }
                });
    }

    /**
     * With cleanStore false, live entries are kept and staged ones overwrite any with the same id;
     * with true, the live map becomes exactly the staged set. Staging itself is not cleared here.
     */
    private void notifyCache(boolean cleanStore) {
        log("notifyCache. cleanExist:" + cleanStore);
        if (cleanStore) cache.clear();
        cache.putAll(secondCache);
    }

    @Override
    public CachedReview getOrLoad(long reviewId, long userId, AudioType audioType) {
        CachedReview cachedReview;
        if (cache.containsKey(reviewId)) { // get from cache
            cachedReview = cache.get(reviewId);
        } else if (secondCache.containsKey(reviewId)) { // preload
            cachedReview = secondCache.get(reviewId);
        } else { // load
            Review review = ReviewCache.getInstance().get(userId, reviewId);
            if (review == null) {
                cachedReview = null;
            } else {
                cachedReview = new CachedReview(review, userId, audioType);
                cache.put(cachedReview.getReviewId(), cachedReview);
            }
        }
        return cachedReview;
    }

    @Override
    public void waitData(final List<Long> reviewIdList, final long userId, final AudioType audioType, @NonNull final WaitCallback callback) {
        // @NonNull is not enforced at runtime, so this check rejects a missing callback before any
        // task is started.
        if (callback == null) {
            throw new IllegalArgumentException("WaitDataCallback must not be null");
        }
        log("start wait data: " + reviewIdList.toString());
        if (waitTask != null && !waitTask.isUnsubscribed()) {
            waitTask.unsubscribe();
        }

        final ReviewCache reviewCache = ReviewCache.getInstance();
        waitTask = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .first(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        for (Long reviewId : reviewIdList) {
                            if (!reviewCache.contains(userId, reviewId)) {
                                log("waiting. " + reviewIdList.toString());
                                return false;
                            }
                        }
                        log("wait finish. " + reviewIdList.toString());
                        return true;
                    }
                })
                .map(new Func1<Long, LongSparseArray<CachedReview>>() {
                    @Override
                    public LongSparseArray<CachedReview> call(Long tick) {
                        LongSparseArray<CachedReview> reviews = new LongSparseArray<>();
                        for (Long reviewId : reviewIdList) {
                            Review review = ReviewCache.getInstance().get(userId, reviewId);
                            CachedReview cachedReview = new CachedReview(review, userId, audioType);
                            reviews.put(reviewId, cachedReview);
                        }
                        return reviews;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LongSparseArray<CachedReview>>() {
                    @Override
                    public void onCompleted() {
                        // onSuccess runs after onNext has staged and promoted the entries; any
                        // exception in polling or building instead reaches onError, which traces
                        // it and forwards it.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("wait data error. " + e.getMessage());
                        TraceHelper.traceEvent("StudyDataCache", e.toString());
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(LongSparseArray<CachedReview> reviews) {
                        saveWaitingData(reviews);
                    }

                    private void saveWaitingData(LongSparseArray<CachedReview> reviews) {
                        log("start write waiting data to second cache." + reviewIdList.toString());
                        for (int i = 0; i < reviews.size(); i++) {
                            long key = reviews.keyAt(i);
                            CachedReview cachedReview = reviews.get(key);
                            // put overwrites any staged entry for the same id, unlike preload's
                            // first-wins rule.
                            secondCache.put(key, cachedReview);
                        }
                        notifyCache(false);
                    }
                });
    }

    @Override
    public void updateAsync(final long userId, final CachedReview cached, final WordSource source, final long deltaMilliSeconds,
                            final Completion completion) {
        log("start async data");
        Observable.just(new ReviewSyncParams(userId, cached, source, deltaMilliSeconds))
                .doOnNext(new Action1<ReviewSyncParams>() {

                    @Override
                    public void call(ReviewSyncParams params) {
                        ReviewSyncParams p = params;
                        log("<<< start async data start work");
                        log(params.toString());

                        // A discarded source also records the review as passed in PassCache before
                        // the sync record is written.
                        if (p.state == WordSourceState.DISCARD) {
                            PassCache.getInstance().addPass(p.userId, p.reviewId);
                        }

                        ReviewSyncData sync = new ReviewSyncData();
                        sync.setId(p.reviewId);
                        sync.setRetention(p.retention);
                        sync.setReviewStatus(p.reviewStatus);
                        sync.setDeltaSeconds(p.deltaSeconds);

                        ReviewSyncCache.getInstance().save(p.userId, sync);

                        // Updating the stored Review means CachedReview objects built from it
                        // afterwards carry the new values; entries already in the maps are not
                        // rebuilt.
                        Review review = ReviewCache.getInstance().get(p.userId, p.reviewId);
                        if (review != null) {
                            review.reviewStatus = p.reviewStatus;
                            review.retention = p.retention;
                            ReviewCache.getInstance().save(p.userId, review);
                        }

                        List<TodayReview> todayReviewList = TodayReviewCache.getInstance()
                                .get(p.userId);
                        if (todayReviewList != null) {
                            int numPassed = 0;
                            // Sets the matching entry's status, then counts every entry whose
                            // status equals 1; statuses 1, 0, 1 give 2.
                            for (TodayReview r : todayReviewList) {
                                if (r.reviewId == p.reviewId) {
                                    r.status = p.reviewStatus;
                                }
                                if (r.status == 1) {
                                    numPassed++;
                                }
                            }
                            TodayReviewCache.getInstance().save(p.userId, todayReviewList);
                            // The count reaches preferences only when today's list exists; a null
                            // list leaves the stored count unchanged.
                            StatsPrefs.setNumPassed(AppContextHolder.getContext(), numPassed);
                        }

                        log("start async data finish word >>>");
                    }
                })// database work only
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReviewSyncParams>() {
                    @Override
                    public void onCompleted() {
                        if (completion != null) {
                            completion.onDone();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("start async data error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ReviewSyncParams reviewSyncParams) {
                        log("start async data onNext: " + reviewSyncParams.toString());
                    }
                });
    }

    @Override
    public void cancel() {
        if (preloadTask != null && !preloadTask.isUnsubscribed()) {
            preloadTask.unsubscribe();
        }
        if (waitTask != null && !waitTask.isUnsubscribed()) {
            waitTask.unsubscribe();
        }
    }

    private static void log(String msg) {
        StudyLog.log("[cache]" + msg);
    }

    /**
     * Copies every value the background update needs when updateAsync is called, so that work
     * reads those values rather than the CachedReview or source later.
     */
    private static class ReviewSyncParams {

        // source state
        WordSourceState state;

        // sync data
        long userId;
        long reviewId;
        int retention;
        int reviewStatus;
        long deltaSeconds;

        ReviewSyncParams(long userId,
                         CachedReview cached, WordSource source, long deltaMilliSeconds) {
            this.state = source.getSourceState();
            this.userId = userId;
            this.reviewId = cached.getReviewId();
            // Retention is read from the reviewed count and status from the daily limit, the slots
            // where ReviewConverter.buildReviewInfo stored them.
            this.retention = cached.getReviewInfo().getReviewedCount();
            this.reviewStatus = cached.getReviewInfo().getDailyLimit();
            // Integer division truncates, so 1999 ms becomes 1 second and anything under 1000 ms
            // becomes 0.
            this.deltaSeconds = deltaMilliSeconds / 1000L;
        }

        @Override
        public String toString() {
            return "state: " + state.getClass().getSimpleName() + "\n"
                    + "userid: " + userId + "\n"
                    + "reviewId: " + reviewId + "\n"
                    + "retention: " + retention + "\n"
                    + "reviewStatus: " + reviewStatus + "\n"
                    + "deltaSeconds: " + deltaSeconds;
        }
    }

}
