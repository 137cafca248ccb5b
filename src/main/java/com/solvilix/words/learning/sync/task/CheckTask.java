/*
 * Syncs today's reviews for the current user in batches. It reads the review list from
 * TodayReviewCache and splits it into a first batch of seven, then batches of ten. Each batch runs
 * as a ReviewSync on a single-thread executor, and doSync waits for its result before building the
 * next. A percentage is reported only when some reviews are missing from ReviewCache. Each exit
 * path shuts the executor down, so an instance runs once.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CheckTask extends BaseSyncTask {

    private int firstBatchSize = 7;
    private List<TodayReview> reviews = new ArrayList<>();

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public CheckTask(Context context) {
        super(context);
    }

    @Override
    public boolean doSync() throws Exception {
        if (isCancelled()) {
            shutdown();
            return false;
        }

        long userId = UserStore.getUserId(context);
        // -1 counts as no user id; directory creation is skipped, but the cache lookup below still
        // runs with that id.
        if (userId != -1) {
            StoragePaths.createUserDirs(userId);
        }

        reviews = TodayReviewCache.getInstance().get(userId);
        // Having no reviews is a success, not a failure.
        if (reviews == null) {
            shutdown();
            return true;
        } else if (reviews.isEmpty()) {
            shutdown();
            return true;
        }

        final int total = reviews.size();
        final int uncache = countUncachedReviews();
        final int numOfBatch = countBatches();

        if (uncache > 0) {
            // Starts from the share already cached: 20 reviews with 5 uncached report 15*100/20 =
            // 75.
            reportProgress((total - uncache) * 100 / total);
        }

        // a failed batch is retried without advancing to the next one
        int i = 0;
        // Cancellation is checked before each batch, retries included; leaving on cancel returns
        // success as it stands.
        while (i < numOfBatch && !isCancelled()) {
            ReviewSync batch = createBatch(i);
            Future future = submitBatch(batch);
            boolean batchOk;
            try {
                // Blocks until ReviewSync finishes, so batches never overlap; an exception from
                // get shuts the executor down and propagates to the caller.
                batchOk = (Boolean) future.get();
            } catch (Exception e) {
                shutdown();
                throw e;
            }
            if (batchOk) {
                i++;
                if (uncache > 0) {
                    // Adds the uncached share in integer steps: with 5 of 20 uncached and 3
                    // batches, 5*100/20 = 25, so the batches report 75+25*1/3 = 83, then 91, then
                    // 100.
                    reportProgress((total - uncache) * 100 / total + uncache * 100 / total * i / numOfBatch);
                }
            } else {
                // A failed batch is rebuilt with the same round and retried after 500 ms until
                // canRetry refuses; then the loop stops with success false.
                if (canRetry()) {
                    sleep(500);
                } else {
                    success = false;
                    break;
                }
            }
        }

        if (uncache > 0) {
            if (success) {
                reportProgress(100);
            } else {
                reportStatus(-5);
            }
        }

        shutdown();
        return success;
    }

    private int countUncachedReviews() {
        long userId = UserStore.getUserId(context);
        ReviewCache cache = ReviewCache.getInstance();
        int count = 0;
        for (TodayReview r : reviews) {
            if (!cache.contains(userId, r.reviewId)) {
                count++;
            }
        }
        return count;
    }

    private int countBatches() {
        int n = 0;
        // 7 or fewer reviews give 1 batch. 17 leave remain 10, giving 2 batches. 20 leave remain
        // 13, giving 3 batches that cover 0-7, 7-17 and 17-20.
        if (reviews.size() <= firstBatchSize) {
            n = 1;
        } else {
            int remain = reviews.size() - firstBatchSize;
            n = remain / 10 + 1;
            if (remain % 10 != 0) {
                n = n + 1;
            }
        }
        return n;
    }

    private ReviewSync createBatch(int round) {
        int start, end;
        Map<Long, Integer> statusMap = new HashMap<>();
        if (round == 0) {
            start = 0;
            end = Math.min(firstBatchSize, reviews.size());
        } else if (round == 1) {
            start = firstBatchSize;
            end = Math.min(firstBatchSize + 10, reviews.size());
        } else {
            // From round 2 on, start is 7 + (round-1)*10, so round 2 covers 17 up to 27, clipped
            // to the list size.
            start = firstBatchSize + (round - 1) * 10;
            end = Math.min(start + 10, reviews.size());
        }
        for (int i = start; i < end; i++) {
            TodayReview item = reviews.get(i);
            long reviewId = item.reviewId;
            int status = item.status;
            // Keyed by review id, so if an id repeats within one batch the later status wins.
            statusMap.put(reviewId, status);
        }
        return new ReviewSync(context, statusMap, round);
    }

    private Future<Boolean> submitBatch(ReviewSync batch) {
        return executor.submit(batch);
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void sleep(long millis) {
        try {
            // An interrupt only cuts the pause short; the retry loop carries on.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            //ignore
        }
    }
}
