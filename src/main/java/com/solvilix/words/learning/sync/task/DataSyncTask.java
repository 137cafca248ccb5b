/*
 * Performs the main learning-data sync. It uploads stored pass ids and pending review results,
 * fetches today's review list, and pushes that list to the server in batches of ReviewSync work
 * run one at a time on a private single-thread executor. The fetched list is reordered, stored in
 * TodayReviewCache and used to align the learned-tests cache. A successful fetch also starts
 * check-in, stats and applet refreshes, and an applet state change clears the affected caches.
 * Progress is broadcast only when some of today's reviews are missing from ReviewCache. The
 * executor is shut down on every normal return of doSync, so an instance runs doSync once.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.offlineaudio.OfflineAudioDownloader;
import com.solvilix.util.SpUtils;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.common.model.TodayTest;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.PassCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.cache.VocabularyRepo;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class DataSyncTask extends BaseSyncTask {

    /**
     * Changing this moves every slice boundary in buildBatch and the total in countBatches, which
     * must stay consistent with each other.
     */
    private int firstBatchSize = 7;
    /**
     * Today's reviews in upload order, filled by saveTodayReviews; each batch is a consecutive
     * slice of this list.
     */
    private List<TodayReview> todayReviews;

    private ExecutorService executor;

    public DataSyncTask(Context context) {
        super(context);
        todayReviews = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public boolean doSync() throws Exception {
        long userId = UserStore.getUserId(context);

        // The user's data directories are made only when a user id other than -1 is stored.
        if (userId != -1) {
            StoragePaths.createUserDirs(userId);
        }

        // 上传过关数据
        submitPassData(userId);

        // 上传复习结果
        if (!uploadPendingRecords(userId)) {
            // The pass upload's outcome never affects the result, but a failed review upload ends
            // the sync here, with the executor stopped first as on every other exit.
            stopExecutor();
            return false;
        }

        // A cancellation after the upload skips the fetch and leaves todayReviews empty, so no
        // batch runs and doSync returns success as it currently stands.
        if (!isCancelled() && !fetchTodayReviews()) {
            stopExecutor();
            return false;
        }

        int vocabCount = todayReviews.size();
        int leftVocabCount = countUnsyncedReviews();

        if (!todayReviews.isEmpty()) {
            int batchCount = countBatches();

            if (leftVocabCount > 0) {
                // Starts the progress at the share already present in ReviewCache; for example, 20
                // reviews with 10 missing report 50. vocabCount is nonzero inside this branch.
                reportProgress((vocabCount - leftVocabCount) * 100 / vocabCount);
            }

            // i advances only after a batch succeeds, so a failed batch is resubmitted while
            // canRetry allows. The retry budget is shared with the earlier upload and fetch
            // retries.
            for (int i = 0; i < batchCount; ) {
                Future<Boolean> result = submitBatch(buildBatch(i));
                // Cancellation is checked after the batch is queued, so that batch may still be
                // running when the loop stops; stopExecutor below interrupts it.
                if (isCancelled()) {
                    success = false;
                    break;
                }
                // Blocks until the batch finishes on the executor thread.
                if (!result.get()) {
                    if (canRetry()) {
                        // retry the same batch after a short pause
                        sleep(500);
                    } else {
                        success = false;
                        break;
                    }
                } else {
                    i++;
                    if (leftVocabCount > 0) {
                        int finishedCount = vocabCount - leftVocabCount;
                        int ratio = finishedCount * 100 / vocabCount;
                        // Adds the missing share scaled by the batches done. Example: 20 reviews,
                        // 10 missing and 3 batches give 50 + 50*1/3 = 66 after the first batch and
                        // 50 + 50 = 100 after the third; integer division rounds each term down.
                        ratio += (leftVocabCount * 100 / vocabCount) * i / batchCount;
                        reportProgress(ratio);
                    }
                }
            }
        }

        // Nothing is reported when every review was already cached, and that includes an empty
        // list.
        if (leftVocabCount > 0) {
            if (success) {
                reportProgress(100);
                // Offline audio caching starts only after every batch has succeeded.
                startAudioDownload();
            } else {
                reportStatus(-5);
            }
        }

        stopExecutor();

        return success;
    }

    private void startAudioDownload() {
        OfflineAudioDownloader downloader = new OfflineAudioDownloader.Builder()
                .setAudioType(BdcSettingStore.getAudioType(context))
                .setContext(context)
                .build();

        downloader.cacheIfAllowed();
    }

    /**
     * Uploads the user's pass ids without waiting on the result. On success the sent ids are
     * handed to removePasses. When isDataError1 accepts a failure, all of the user's passes are
     * cleared; any other failure keeps them for a later sync. Neither outcome changes success.
     */
    private void submitPassData(final long userId) {
        final PassCache cache = PassCache.getInstance();
        final List ids = cache.getPasses(userId);
        if (ids != null && !ids.isEmpty()) {
            BdcReviewApiService.getInstance(this.context).submitPassIds(ids).subscribe(new SBRespHandler<JsonElement>() {
                @Override
                public void onSuccess(JsonElement response) {
                    log("submit pass data finished");
                    cache.removePasses(userId, ids);
                }

                @Override
                public void onFailure(RespException error) {
                    if (isDataError1(error)) {
                        cache.clearPasses(userId);
                    }
                }
            });
        }
    }

    /**
     * Sends all pending review records in one request. It returns false only when a failure has
     * set success false by the time subscribe returns. On a failure that isDataError1 does not
     * accept, it calls itself while canRetry allows, and each call re-reads the cache, so records
     * added meanwhile are sent too.
     */
    private boolean uploadPendingRecords(final long userId) {
        boolean result = true;
        final ReviewSyncCache cache = ReviewSyncCache.getInstance();
        final List reviews = cache.getAll(userId);
        if (reviews != null && !reviews.isEmpty()) {
            reportStatus(1);
            BdcReviewApiService.getInstance(context).syncReview(reviews).subscribe(new SBRespHandler<JsonElement>() {
                @Override
                public void onSuccess(JsonElement response) {
                    cache.remove(userId, reviews);
                    reportStatus(2);
                }

                @Override
                public void onFailure(RespException error) {
                    if (isDataError1(error)) {
                        // These records are discarded rather than retried.
                        cache.clear(userId);
                    } else if (canRetry()) {
                        uploadPendingRecords(userId);
                    } else {
                        reportStatus(-1);
                        success = false;
                    }
                }
            });
            // Takes the value of success once subscribe has returned. A null or empty cache skips
            // the request and the method returns true.
            result = success;
        }

        return result;
    }

    /**
     * Fetches today's review ids grouped under integer status keys. It retries recursively while
     * canRetry allows; once retries are exhausted it clears success and reports the error. It
     * returns success as it stands when subscribe returns.
     */
    private boolean fetchTodayReviews() {
        BdcReviewApiService.getInstance(context).getTodayReview().subscribe(new SBRespHandler<Map<Integer, List<Long>>>() {
            @Override
            public void onSuccess(Map<Integer, List<Long>> response) {
                saveTodayReviews(response);
                // These three refreshes run only after a successful fetch, and their results never
                // change success.
                syncCheckin();
                syncStats();
                syncApplets();
            }

            @Override
            public void onFailure(RespException error) {
                if (canRetry()) {
                    fetchTodayReviews();
                } else {
                    success = false;
                    handleError(error);
                }
            }
        });

        return success;
    }

    /**
     * Rebuilds todayReviews from the server map. Key 0 goes to newReviews, key 1 stays in
     * todayReviews, and any other key goes to failedReviews. The final order is new reviews, then
     * failed ones, then key-1 ones: for example, {0:[a,b], 1:[c], 2:[d]} gives a, b (or b, a),
     * then d, then c.
     */
    private void saveTodayReviews(Map<Integer, List<Long>> response) {
        todayReviews.clear();

        List<TodayReview> newReviews = new ArrayList<>();
        List<TodayReview> failedReviews = new ArrayList<>();
        for (Map.Entry<Integer, List<Long>> entry : response.entrySet()) {
            int status = entry.getKey();
            for (Long reviewId : entry.getValue()) {
                TodayReview review = new TodayReview();
                review.reviewId = reviewId;
                review.status = status;

                if (status == 0) {
                    newReviews.add(review);
                } else if (status == 1) {
                    todayReviews.add(review);
                } else {
                    failedReviews.add(review);
                }
            }
        }

        // shuffle new reviews
        for (int i = 0; i < newReviews.size() / 2; i++) {
            // Makes size/2 swaps between random positions, which may coincide. For example, 5 new
            // reviews get 2 swaps and a single new review gets none.
            int idx0 = RandomUtils.nextInt(newReviews.size());
            int idx1 = RandomUtils.nextInt(newReviews.size());

            TodayReview tmp = newReviews.get(idx0);
            newReviews.set(idx0, newReviews.get(idx1));
            newReviews.set(idx1, tmp);
        }

        // promote failed reviews and new reviews
        if (!failedReviews.isEmpty()) {
            // Failed reviews are inserted at the front first and new reviews after, which places
            // the new ones ahead of the failed ones.
            todayReviews.addAll(0, failedReviews);
        }
        if (!newReviews.isEmpty()) {
            todayReviews.addAll(0, newReviews);
        }
        long userId = UserStore.getUserId(context);

        // review may stale
        if (!todayReviews.isEmpty()) {
            // Aligns the learned-tests cache with today's list. Tests whose review is no longer
            // listed are removed, existing tests keep their flags, and each listed review without
            // a test gets one with every flag false. With an empty list this step is skipped and
            // the stored tests are not touched.
            List<TodayTest> learned = LearnedWordsCache.getInstance().loadTests(userId);

            Iterator<TodayTest> learnedIter = learned.iterator();
            while (learnedIter.hasNext()) {
                TodayTest t = learnedIter.next();
                boolean found = false;
                for (TodayReview r : todayReviews) {
                    if (r.reviewId == t.reviewId) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    learnedIter.remove();
                }
            }

            Set<Long> learnedReviewIds = new HashSet<>();
            for (TodayTest t : learned) {
                learnedReviewIds.add(t.reviewId);
            }

            for (TodayReview r : todayReviews) {
                if (!learnedReviewIds.contains(r.reviewId)) {
                    TodayTest t = new TodayTest();
                    t.reviewId = r.reviewId;
                    t.isNew = false;
                    t.isFinishedInAll = false;
                    t.isCorrectInAll = false;
                    t.isFinishedInNew = false;
                    t.isCorrectInNew = false;
                    learned.add(t);
                }
            }

            LearnedWordsCache.getInstance().saveTests(userId, learned);
        }

        // Saved even when the list is empty.
        TodayReviewCache.getInstance().save(userId, todayReviews);
    }

    /**
     * Runs on the io scheduler. Only onSuccess is overridden: it saves the stats and broadcasts a
     * stat update unless the task is cancelled.
     */
    private void syncStats() {
        BdcReviewApiService.getInstance(context).getStats()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SBRespHandler<Stats>() {
                    @Override
                    public void onSuccess(Stats response) {
                        StatsPrefs.saveStats(context, response);
                        reportStat();
                    }
                });
    }

    /**
     * Stores whether the status string equals HAVE_CHECKIN as the checked flag; StringUtils.equals
     * treats a null status as not checked.
     */
    private void syncCheckin() {
        ServiceRegistry.getInstance().get(CheckinSdk.class)
                .getCheckinStatus(context)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SBRespHandler<CheckinStatus>() {
                    @Override
                    public void onSuccess(CheckinStatus response) {
                        StatsPrefs.setChecked(context, StringUtils.equals(response.status, "HAVE_CHECKIN"));
                        reportStat();
                    }
                });
    }

    /**
     * Unlike the two refreshes above, no scheduler is set here, and only onSuccess is overridden.
     */
    private void syncApplets() {
        ServiceRegistry.getInstance().get(AppletService.class)
            .fetchUserApplets(context, UserStore.getUserId(context))
            .subscribe(new SBRespHandler<List<Applet>>() {
                @Override
                public void onSuccess(List<Applet> response) {
                    applyApplets(response);
                }
            });
    }

    /**
     * Old statuses are read before saveAllStatuses overwrites them, and they are used only in the
     * log lines. For each of the three known code names, the enabled flag read after saving is
     * compared with the per-user in-use flag. A change clears ReviewCache and that feature's own
     * cache, stores the new flag and broadcasts a stat. In-use flags default to false, so a
     * feature that is enabled for the first time also triggers the clear. Other code names are
     * ignored.
     */
    private void applyApplets(List<Applet> applets) {
        int rootsStatus = AppletFeatures.getRootsStatus(context);
        int collinsStatus = AppletFeatures.getCollinsStatus(context);
        int affixesStatus = AppletFeatures.getAffixesStatus(context);

        // save the applet states received from the server
        AppletFeatures.saveAllStatuses(context, applets);

        for (Applet applet : applets) {
            if (StringUtils.equals(applet.codeName, "roots")) {
                boolean newStatus = AppletFeatures.isRootsEnabled(context);
                if (newStatus != AppletPrefs.isRootsInUse(context)) {
                    long userId = UserStore.getUserId(context);
                    ReviewCache.getInstance().clear(userId);
                    RootsCache.getInstance().clear(userId);
                    AppletPrefs.setRootsInUse(context, newStatus);
                    reportStat();
                    log("rootsStatus has been changed");
                }
                log("rootsStatus old:" + rootsStatus + "   current:" + applet.state + " 0:未使用 1:试用 2:正常  3:停用 4:欠费 ");
            } else if (StringUtils.equals(applet.codeName, "collins")) {
                boolean newStatus = AppletFeatures.isCollinsEnabled(context);
                if (newStatus != AppletPrefs.isCollinsInUse(context)) {
                    long userId = UserStore.getUserId(context);
                    ReviewCache.getInstance().clear(userId);
                    VocabularyRepo.getInstance().clearVocabularies(userId);
                    AppletPrefs.setCollinsInUse(context, newStatus);
                    reportStat();
                    log("collinsStatus has been changed");
                }
                log("collinsStatus old:" + collinsStatus + "   current:" + applet.state + " 0:未使用 1:试用 2:正常  3:停用 4:欠费  ");
            } else if (StringUtils.equals(applet.codeName, "affixes")) {
                boolean newStatus = AppletFeatures.isAffixesEnabled(context);
                if (newStatus != AppletPrefs.isAffixesInUse(context)) {
                    long userId = UserStore.getUserId(context);
                    ReviewCache.getInstance().clear(userId);
                    AffixCache.getInstance().clear(userId);
                    AppletPrefs.setAffixesInUse(context, newStatus);
                    reportStat();
                    log("affixesStatus has been changed");
                }
                log("affixesStatus old:" + affixesStatus + "   current:" + applet.state + " 0:未使用 1:试用 2:正常  3:停用 4:欠费  ");
            }
        }
    }

    /**
     * Counts today's reviews that are absent from ReviewCache for the current user. This count
     * decides whether progress, the final status and the audio download happen at all.
     */
    private int countUnsyncedReviews() {
        long userId = UserStore.getUserId(context);
        int result = 0;
        ReviewCache cache = ReviewCache.getInstance();

        for (TodayReview review : todayReviews) {
            if (!cache.contains(userId, review.reviewId)) {
                result += 1;
            }
        }

        return result;
    }

    // the first batch holds firstBatchSize reviews, every following batch up to 10
    private int countBatches() {
        // Example with firstBatchSize 7: 30 reviews leave 23, which gives 3 more batches and 4 in
        // total, while 7 or fewer reviews give 1.
        if (todayReviews.size() <= firstBatchSize) {
            return 1;
        }

        int remain = todayReviews.size() - firstBatchSize;
        int batch = remain / 10;
        if (remain % 10 != 0) {
            batch += 1;
        }

        return batch + 1;
    }

    /**
     * With firstBatchSize 7, index 0 covers [0, 7) and index k ≥ 1 covers [7 + (k-1)*10, 7 +
     * k*10), clipped to the list size; with 30 reviews, index 3 is [27, 30). The map is keyed by
     * review id, so a repeated id within one slice keeps its last status.
     */
    private ReviewSync buildBatch(int index) {
        Map<Long, Integer> reviews = new HashMap<>();
        int start = 0, end = 0;
        if (index == 0) {
            end = Math.min(firstBatchSize, todayReviews.size());
        } else if (index == 1) {
            start = firstBatchSize;
            end = Math.min(start + 10, todayReviews.size());
        } else {
            start = firstBatchSize + (index - 1) * 10;
            end = Math.min(start + 10, todayReviews.size());
        }

        for (int i = start; i < end; i += 1) {
            TodayReview r = todayReviews.get(i);
            reviews.put(r.reviewId, r.status);
        }

        return new ReviewSync(context, reviews, index);
    }

    /**
     * The single-thread executor runs batches one after another on its own thread.
     */
    private Future<Boolean> submitBatch(ReviewSync batch) {
        return executor.submit(batch);
    }

    /**
     * shutdownNow interrupts a running batch and drops queued ones; the executor accepts no
     * further work afterwards.
     */
    public void stopExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * An interrupt ends the pause early and is otherwise ignored.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Holds per-user in-use flags stored through SpUtils, each keyed by a fixed prefix followed by
     * the current user id. With a null context the setters do nothing and the getters return
     * false, and a missing key also reads as false.
     */
    private static class AppletPrefs {
        public static void setRootsInUse(Context context, boolean inUse) {
            if (context != null) {
            SpUtils.putBoolean(context, AppletPrefs.Key.ROOTS_IN_USE + UserStore.getUserId(context), inUse);
            }
        }
        public static void setCollinsInUse(Context context, boolean inUse) {
            if (context != null) {
            SpUtils.putBoolean(context, AppletPrefs.Key.COLLINS_IN_USE + UserStore.getUserId(context), inUse);
            }
        }
        public static void setAffixesInUse(Context context, boolean inUse) {
            if (context != null) {
            SpUtils.putBoolean(context, Key.AFFIXES_IN_USE + UserStore.getUserId(context), inUse);
            }
        }
        public static boolean isRootsInUse(Context context) {
            return context != null && SpUtils.getBoolean(context, Key.ROOTS_IN_USE + UserStore.getUserId(context), false);
        }

        public static boolean isCollinsInUse(Context context) {
            return context != null && SpUtils.getBoolean(context, Key.COLLINS_IN_USE + UserStore.getUserId(context), false);
        }

        public static boolean isAffixesInUse(Context context) {
            return context != null && SpUtils.getBoolean(context, Key.AFFIXES_IN_USE + UserStore.getUserId(context), false);
        }


        private static class Key {
            private static final String ROOTS_IN_USE = "roots_in_use";
            private static final String COLLINS_IN_USE = "collins_in_use";
            private static final String AFFIXES_IN_USE = "affixes_in_use";
        }
    }
}
