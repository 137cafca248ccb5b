/*
 * Runs a full today-review sync as a chain of steps. It wipes the user's local data, uploads
 * queued offline records, downloads the today-review list, then fetches the listed sentences in
 * batches, one SentenceSyncTask at a time on a single-thread executor. The steps pass state
 * through the reviews list and the inherited success flag, and a step that clears success ends the
 * chain. Progress and status are posted only when some reviewed sentence is missing from the
 * cache. The upload, the list download and every batch draw on one shared retry budget.
 */
package com.solvilix.sentence.sync;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.SentenceCache;
import com.solvilix.sentence.dao.SyncCache;
import com.solvilix.sentence.dao.TodayReviewCache;
import com.solvilix.sentence.model.Stats;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.sentence.util.SentencePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;

public class TodayReviewSyncTask extends SyncTask {

    private ExecutorService executor;
    private List<TodayReview> reviews = new ArrayList<TodayReview>();
    /**
     * The first batch takes this many reviews and later batches take 50 each; countBatches and
     * buildBatch both depend on this split.
     */
    private int batchSize = 5;

    private Context taskContext;

    public TodayReviewSyncTask(Context context) {
        super(context);
        this.taskContext = context;
    }

    @Override
    public boolean doSync() throws Exception {
        final long userId = UserStore.getUserId(taskContext);
        // Deletion is skipped only when the user id is -1.
        if (userId != -1) {
            // 清空所有数据
            SentencePaths.deleteAllUserData(userId);
        }

        // 上传离线数据成功才开始获取数据
        if (!syncPendingRecords()) return false;
        // Cancellation is checked only between steps. fetchTodayReviews fills reviews, and
        // everything below reads it.
        if (isCancelled() || !fetchTodayReviews()) return false;

        executor = Executors.newSingleThreadExecutor();

        int total = reviews.size();
        // Measured before any batch runs, so it also decides whether progress is reported at all.
        int missTotal = countUncached();
        if (!reviews.isEmpty()) {
            int totalBatch = countBatches();
            if (missTotal > 0) {
                // The starting progress is the share already cached. With 20 reviews and 15
                // uncached, (20 - 15) * 100 / 20 = 25. The division runs only when reviews is
                // non-empty.
                int initVal = (total - missTotal) * 100 / total;
                postProgress(initVal);
                postStatus(5);
            }
            int i = 0;
            // i advances only after a batch succeeds. A failed batch with retries left waits 500
            // ms and rebuilds the same batch; otherwise the executor is shut down and the task
            // fails.
            while (i < totalBatch) {
                if (isCancelled()) break;
                SentenceSyncTask task = buildBatch(i);
                Future<Boolean> future = submitBatch(task);
                // 先完成同步下载再继续下批
                if (!future.get()) {
                    if (shouldRetry()) {
                        sleepQuietly(500);
                        continue;
                    }
                    shutdownExecutor();
                    return false;
                }
                i++;
                if (missTotal > 0) {
                    int moreVal = (total - missTotal) * 100 / total;
                    int presumeVal = missTotal * 100 / total;
                    // Spreads the uncached share evenly over the batches with integer math. With
                    // 20 reviews, 15 uncached and 2 batches, this gives 25 + 75 * 1 / 2 = 62 after
                    // the first batch and 100 after the second.
                    int presetVal = moreVal + presumeVal * i / totalBatch;
                    log("sync process: " + presetVal);
                    postProgress(presetVal);
                }
            }
        }
        // A final status is posted only when something had to be downloaded.
        if (missTotal > 0) {
            if (success)  {
                postProgress(100);
                postStatus(6);
            }
            else postStatus(-5);
        }
        shutdownExecutor();

        return success;
    }

    /**
     * Uploads the records queued in SyncCache and removes exactly those items once the server
     * accepts them. An empty queue posts nothing and leaves success unchanged. On failure, an
     * error matched by isDataError1 clears the whole queue and lets the sync go on. Other errors
     * retry through a recursive call, and when retries run out the method posts -1 and clears
     * success.
     */
    private boolean syncPendingRecords() {
        final long userId = UserStore.getUserId(taskContext);
        final SyncCache cache = SyncCache.getInstance();
        final List items = cache.loadSyncItems(userId);
        if (!items.isEmpty()) {
            postStatus(1);
            SentenceApiClient.getInstance(taskContext).syncData(items).subscribe(new SBRespHandler<JsonElement>() {

                @Override
                public void onSuccess(JsonElement resp) {
                    SyncCache.getInstance().removeSyncItems(userId, items);
                    postStatus(2);
                }

                @Override
                public void onFailure(RespException error) {
                    if (isDataError1(error)) {
                        cache.clearSync(userId);
                        reportError(error.getMessage(), userId);
                    } else if (shouldRetry()) {
                        syncPendingRecords();
                    } else {
                        postStatus(-1);
                        success = false;
                    }
                }
            });
        }
        return success;
    }

    /**
     * Moves reviews with status 9 after the rest and counts them as finished in Stats, while
     * numToday covers the whole list. The reordered list fills reviews and the review cache and
     * triggers a stats event. A null response leaves reviews empty. Failures retry, then post -5
     * and clear success.
     */
    private boolean fetchTodayReviews() {
        log("dowloand today review start");
        SentenceApiClient.getInstance(taskContext).getTodayReviewList().subscribe(new SBRespHandler<List<TodayReview>>() {

            @Override
            public void onSuccess(List<TodayReview> resp) {
                if (resp != null) {
                    Stats stat = new Stats();
                    List<TodayReview> unfished = new ArrayList<>();
                    List<TodayReview> finished = new ArrayList<>();
                    for (TodayReview e : resp) {
                        if (e.reviewStatus == 9) {
                            stat.numFinished++;
                            finished.add(e);
                        } else {
                            unfished.add(e);
                        }
                    }
                    if (!finished.isEmpty()) {
                        unfished.addAll(finished);
                    }
                    stat.numToday = unfished.size();

                    SentencePrefs.saveStats(taskContext, stat);

                    reviews.addAll(unfished);

                    // 缓存today review
                    long userId = UserStore.getUserId(taskContext);
                    TodayReviewCache.getInstance().saveTodayReviews(userId, unfished);
                    log("dowloand today review success");
                    notifyStatsUpdate();
                }
            }

            @Override
            public void onFailure(RespException error) {
                if (shouldRetry()) {
                    fetchTodayReviews();
                } else {
                    postStatus(-5);
                    success = false;
                    log("dowloand today review failure");
                }
            }
        });
        return success;
    }

    /**
     * Checks only whether the sentence is cached, not whether its audio file exists.
     */
    private int countUncached() {
        int total = 0;
        SentenceCache cache = SentenceCache.getInstance();
        for (TodayReview e : reviews) {
            if (!cache.hasSentence(e.sentenceId)) {
                total++;
            }
        }
        return total;
    }

    // 首批batchSize条，其后每批50条
    private int countBatches() {
        int result;
        if (reviews.size() <= batchSize) {
            result = 1;
        } else {
            int res = reviews.size() - batchSize;
            result = res / 50 + 1;
            if (res % 50 != 0) {
                result++;
            }
        }
        return result;
    }

    /**
     * Maps a batch index to a slice of reviews: 0 is [0, 5), 1 is [5, 55), and from 2 onward index
     * n starts at (n - 1) * 50 + 5, so 2 is [55, 105). Each end is clamped to the list size.
     */
    private SentenceSyncTask buildBatch(int index) {
        int start;
        int end;
        if (index == 0) {
            start = 0;
            end = Math.min(batchSize, reviews.size());
        }
        else if (index == 1) {
            start = batchSize;
            end = Math.min(start + 50, reviews.size());
        }
        else {
            start = (index - 1) * 50 + batchSize;
            end = Math.min(start + 50, reviews.size());
        }

        List<Long> ids = new ArrayList<>();
        for(int j = start; j < end; j++){
            ids.add(reviews.get(j).sentenceId);
        }
        return new SentenceSyncTask(taskContext, ids, index);
    }

    /**
     * Does nothing before doSync creates the executor. Otherwise shutdownNow attempts to interrupt
     * a running batch.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private Future<Boolean> submitBatch(SentenceSyncTask task) {
        return executor.submit(task);
    }

    /**
     * An interrupt during the retry pause is swallowed, so the loop carries on with the next
     * attempt.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    private void reportError(String errMsg, long userId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", "" + userId);
            if (StringUtils.isNotBlank(errMsg)) {
                params.put("err_msg", errMsg);
            }
        } catch (Exception ignored) {
        }
    }

}
