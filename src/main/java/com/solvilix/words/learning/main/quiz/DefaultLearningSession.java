/*
 * Supplies the session's queue from today's review list and applies each answer. createQueue reads
 * today's reviews, fills the counters and queues every review whose status is not 1. recordResult
 * then computes the new status and retention, moves the word within the LearningQueue, updates the
 * counters and hands the record to syncResult. syncResult writes the result to the pass, sync,
 * review and today-review caches on the io scheduler. lastResult is reset on each fetch, so a
 * repeated identical answer for one item is applied only once.
 */
package com.solvilix.words.learning.main.quiz;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.StudyOptions;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.PassCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.constant.Result;
import com.solvilix.words.learning.constant.ReviewStatusResolver;
import com.solvilix.words.learning.utils.WordsSequenceTracer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DefaultLearningSession extends BaseLearningSession {
    private WordsSequenceTracer tracer;
    private List<TodayReview> todayReviews = new ArrayList<>();
    private Result lastResult;

    public DefaultLearningSession(WordsSequenceTracer tracer) {
        this.tracer = tracer;
    }

    /**
     * Returns null when there are no reviews today, which hasReviews then reports as the no-review
     * case. Every review counts toward the totals, but status-1 reviews stay out of the queue:
     * with 5 reviews, 2 of them in status 1, maxCount is 5 and the queue holds 3 ids.
     */
    @Override
    protected LearningQueue createQueue() {
        List<Long> reviewIds;
        LearningQueue localQueue;
        todayReviews = TodayReviewCache.getInstance().get(currentBookId);
        if (todayReviews == null || todayReviews.isEmpty()) {
            localQueue = null;
        } else {
            statistics.setMaxCount(todayReviews.size());
            reviewIds = new ArrayList<>();
            for (TodayReview todayReview : todayReviews) {
                statistics.incrementCount(todayReview.status);
                if (todayReview.status != 1) {
                    reviewIds.add(todayReview.reviewId);
                }
            }
            localQueue = new LearningQueue(reviewIds);
        }
        return localQueue;
    }

    @Override
    protected boolean hasReviews() {
        return todayReviews != null && !todayReviews.isEmpty();
    }

    @Override
    public LearningRecord fetchNextItem() {
        // clear result cache when fetch the next item
        lastResult = null;
        return super.fetchNextItem();
    }

    /**
     * Skips a call whose result equals the previous one since the last fetch, while a different
     * result for the same item is applied on top of the first. Only records already in reviewCache
     * are updated.
     */
    @Override
    public void recordResult(long reviewId, Result result, long deltaSeconds) {
        if (lastResult == result) {
            return;
        }
        lastResult = result;

        LearningRecord item = reviewCache.get(reviewId);
        if (item != null) {
            StudyOptions option = item.getOptions();
            if (option != null) {
                int prevStatus = option.getDailyLimit();
                int newStatus = ReviewStatusResolver.resolveStatus(prevStatus, result, 1, option.getReviewedCount());

                tracer.recordResult(prevStatus, newStatus, item.getBundle().getConfig().getDescription());

                // PASS sets retention to 100 when it was at most 1, otherwise to maxRetention if
                // one is configured; SUCCESS adds one only from status 0 or 4.
                option.setDailyLimit(newStatus);
                if (result == Result.PASS) {
                    if (option.getReviewedCount() <= 1) {
                        option.setReviewedCount(100);
                    } else if (maxRetention != -1) {
                        option.setReviewedCount(maxRetention);
                    }
                } else if (result == Result.SUCCESS) {
                    if (prevStatus == 0 || prevStatus == 4) {
                        option.setReviewedCount(option.getReviewedCount() + 1);
                    }
                }
                // Caps retention at a positive maxRetention but spares the 100. With maxRetention
                // 5, a SUCCESS from status 0 at retention 5 gives 6, which is capped to 5; a PASS
                // at retention 1 stays at 100.
                if (option.getReviewedCount() != 100 && option.getReviewedCount() > maxRetention && maxRetention > 0) {
                    option.setReviewedCount(maxRetention);
                }
                // The queue move and the counters both use the new status; moving one count from
                // the old status to the new one keeps the total unchanged.
                queue.adjustQueue(reviewId, option.getDailyLimit());
                statistics.decrementCount(prevStatus);
                statistics.incrementCount(option.getDailyLimit());
                syncResult(result, deltaSeconds, item);
            }
        }
    }

    /**
     * Runs four steps in order on the io scheduler: record a pass in PassCache, save a
     * ReviewSyncData entry that uploadUnsynced later sends, write the status and retention back to
     * the cached Review, then update today's list. The chain is added to subscriptions so that
     * cancelSubscriptions can stop it.
     */
    private void syncResult(final Result result, long deltaSeconds, final LearningRecord item) {
        subscriptions.add(Observable.just(new PendingResult(item, result, deltaSeconds)).map(new Func1<PendingResult, PendingResult>() {
            @Override
            public PendingResult call(PendingResult pending) {
                LearningRecord item = pending.item;
                if (pending.result == Result.PASS) {
                    if (item != null) {
                        PassCache.getInstance().addPass(currentBookId, item.getCreatedAt());
                    }
                }
                return pending;
            }
        }).map(new Func1<PendingResult, PendingResult>() {
            @Override
            public PendingResult call(PendingResult pending) {
                LearningRecord item = pending.item;
                if (item != null) {
                    StudyOptions option = item.getOptions();
                    if (option != null) {
                        ReviewSyncData data = new ReviewSyncData();
                        data.setId(item.getCreatedAt());
                        data.setRetention(option.getReviewedCount());
                        data.setReviewStatus(option.getDailyLimit());
                        data.setDeltaSeconds(pending.deltaSeconds);
                        ReviewSyncCache.getInstance().save(currentBookId, data);
                    }
                }
                return pending;
            }
        }).map(new Func1<PendingResult, PendingResult>() {
            @Override
            public PendingResult call(PendingResult pending) {
                LearningRecord item = pending.item;
                if (item != null) {
                    StudyOptions option = item.getOptions();
                    if (option != null) {
                        Review review = ReviewCache.getInstance().get(currentBookId, item.getCreatedAt());
                        if (review != null) {
                            review.reviewStatus = option.getDailyLimit();
                            review.retention = option.getReviewedCount();
                            ReviewCache.getInstance().save(currentBookId, review);
                        }
                    }
                }
                return pending;
            }
        }).map(new Func1<PendingResult, PendingResult>() {
            @Override
            public PendingResult call(PendingResult pending) {
                LearningRecord item = pending.item;
                if (item != null) {
                    StudyOptions option = item.getOptions();
                    if (option != null && todayReviews != null) {
                        int count = 0;
                        for (TodayReview todayReview : todayReviews) {
                            if (todayReview.reviewId == item.getCreatedAt()) {
                                todayReview.status = option.getDailyLimit();
                            }
                            // Counts status-1 reviews across the whole list after the update; that
                            // count is stored as the number passed.
                            count = (todayReview.status == 1) ? (count + 1) : count;
                        }
                        TodayReviewCache.getInstance().save(currentBookId, todayReviews);
                        // 显示今日首页已背完情况
                        StatsPrefs.setNumPassed(AppContextHolder.getContext(), count);
                    }
                }
                return pending;
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Carries one answer through the chain, so every step reads the same item, result and time.
     */
    private class PendingResult {
        private LearningRecord item;
        private Result result;
        private long deltaSeconds;

        public PendingResult(LearningRecord item, Result result, long deltaSeconds) {
            this.item = item;
            this.result = result;
            this.deltaSeconds = deltaSeconds;
        }
    }
}
