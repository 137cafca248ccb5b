/*
 * Runs full syncs for fresh learners through LearningTestSupport.sync and checks both directions
 * against the server state in LearningTestSupport.server.state. The first test compares the
 * downloaded TodayReview list with the server's learning_days row. It then queues one answer in
 * ReviewSyncCache and syncs again until that cache empties, and looks for the answer in the
 * learnings and user_wordbooks rows. The second test queues an answer for review id 1 and syncs
 * with no active network for about a second, expecting the answer still queued. It then restores
 * the saved NetworkInfo and expects the answer gone. Each sync call gets a condition that tells it
 * when to stop waiting.
 */
package com.solvilix.words.learning.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * SyncService, started as the home starts it: it takes today's words from the server into the
 * local caches, reporting its progress to a SyncServiceReceiver, and uploads the answers recorded
 * since, which the server then counts as learnt. Offline it does nothing; answers the server refuses
 * as data are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SyncServiceTest {

    @Test
    public void syncDownloadsTodaysWordsAndUploadsAnswers() throws Exception {
        Application app = LearningTestSupport.newLearner("syd", 2);
        final long userId = UserStore.getUserId(app);

        final List<Integer> progress = new ArrayList<>();
        // The receiver's progress values collect in the list. The test treats 100 as the end of
        // the download and stops waiting once it appears.
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));
        assertTrue(progress.contains(100));
        List<TodayReview> today = TodayReviewCache.getInstance().get(userId);
        JsonObject day = LearningTestSupport.server.state.find("learning_days", "user_id", userId);
        // The cache must hold exactly as many entries as the server's ids, and the loop below
        // checks that each entry is one of those ids, is still unanswered (status 0) and has its
        // review cached.
        assertEquals(day.getAsJsonArray("ids").size(), today.size());
        for (TodayReview review : today) {
            assertTrue(day.getAsJsonArray("ids").contains(new JsonPrimitive(review.reviewId)));
            assertEquals(0, review.status);
            assertTrue(ReviewCache.getInstance().contains(userId, review.reviewId));
        }

        // An answer for the first of today's words with status 1, retention 1 and 30 seconds. Once
        // it is uploaded, the learning row's status must be 1 and its object_id must appear in the
        // book's learned_ids.
        ReviewSyncData answer = new ReviewSyncData();
        answer.setId(today.get(0).reviewId);
        answer.setReviewStatus(1);
        answer.setRetention(1);
        answer.setDeltaSeconds(30);
        ReviewSyncCache.getInstance().save(userId, answer);
        // This second sync stops waiting as soon as the upload cache is empty, so the next
        // assertion confirms the upload and does not depend on timing.
        LearningTestSupport.sync(app, new ArrayList<Integer>(), () -> ReviewSyncCache.getInstance().getAll(userId).isEmpty());

        assertTrue(ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        JsonObject learning = LearningTestSupport.server.state.find("learnings", "id", today.get(0).reviewId);
        assertEquals(1, learning.get("status").getAsInt());
        JsonObject book = LearningTestSupport.server.state.find("user_wordbooks", "user_id", userId);
        assertTrue(book.getAsJsonArray("learned_ids").contains(learning.get("object_id")));
    }

    @Test
    public void refusedUploadsAreDroppedAndNothingSyncsOffline() throws Exception {
        Application app = LearningTestSupport.newLearner("ofelia", 2);
        final long userId = UserStore.getUserId(app);
        // Here the user's directories are created before the save below, because no sync has run
        // for this user yet.
        StoragePaths.createUserDirs(userId);
        // The queued answer is for review id 1. The second half of the test expects it to be
        // dropped once the server refuses it.
        ReviewSyncData foreign = new ReviewSyncData();
        foreign.setId(1);
        foreign.setReviewStatus(1);
        ReviewSyncCache.getInstance().save(userId, foreign);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the online half can restore it after the shadow reports
        // no network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline there is nothing to wait for, so the sync gets one second of wall-clock time
        // before the cache is checked. The answer must still be queued.
        final long offlineUntil = System.currentTimeMillis() + 1000;
        LearningTestSupport.sync(app, new ArrayList<Integer>(), () -> System.currentTimeMillis() > offlineUntil);
        assertEquals(1, ReviewSyncCache.getInstance().getAll(userId).size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the refused answer has to leave the cache, not stay queued for a later
        // sync.
        LearningTestSupport.sync(app, new ArrayList<Integer>(), () -> ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        assertTrue(ReviewSyncCache.getInstance().getAll(userId).isEmpty());
    }
}
