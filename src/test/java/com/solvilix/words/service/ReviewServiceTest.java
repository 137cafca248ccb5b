/*
 * Drives a bound ReviewService over a learner whose reviews for today were first synced from the
 * stub server, once as a normal review session and once as a test session. Each test waits until
 * the sync reports 100 before it reads TodayReviewCache or the server rows, so both hold the same
 * learnings. The service comes from bind(), and startSession is called before nextWord.
 * submitResult hands its answer to background work, so the tests poll the sync caches with waitFor
 * instead of asserting at once, and each test ends by calling onDestroy on its own service.
 */
package com.solvilix.words.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.ReviewSyncFlagCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.constant.Result;
import com.solvilix.words.model.ChoiceData;
import com.solvilix.words.model.ReviewWrapper;
import com.solvilix.words.model.TestReviewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * ReviewService, bound as the older review screen binds it, over today's words that the sync took
 * from the server: it reports the session ready, yields the first word with its text, and once
 * the group is done uploads the answer, which the server then holds. In a test the word comes with
 * four meanings, the right one among them, and a failed answer waits for the test's upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ReviewServiceTest {

    @Test
    public void reviewSessionYieldsWordsAndUploadsAnswers() throws Exception {
        Application app = LearningTestSupport.newLearner("rsvc", 2);
        final long userId = UserStore.getUserId(app);
        final List<Integer> progress = new ArrayList<>();
        // The sync adds its percentages to progress, and the lambda ends the wait once 100 is
        // among them, so the caches read below are filled only after the whole sync.
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));
        // Kept to check that the first word the service yields is the first of today's cached
        // reviews.
        List<TodayReview> today = TodayReviewCache.getInstance().get(userId);

        final List<Intent> inits = new ArrayList<>();
        // Registered before startSession so the init broadcast has a listener when it is sent; the
        // receiver only collects intents for the assertion below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inits.add(intent);
            }
        }, new IntentFilter(ReviewService.INIT_ACTION));
        ReviewService service = bind();
        service.startSession(1);
        LearningTestSupport.waitFor(() -> !inits.isEmpty());
        // The extra defaults to false, so a missing extra fails the test just as a failed init
        // does.
        assertTrue(inits.get(0).getBooleanExtra(ReviewService.INIT_RESULT_EXTRA, false));

        ReviewWrapper first = service.nextWord();
        assertEquals(ReviewWrapper.NORMAL, first.getStatus());
        assertEquals(today.get(0).reviewId, first.getReviewId());
        // The word's text is checked against the server's rows, going from the learning row's
        // object_id to the words table, not against the cache the service read.
        JsonObject learning = LearningTestSupport.server.state.find("learnings", "id", first.getReviewId());
        JsonObject word = LearningTestSupport.server.state.find("words", "id", learning.get("object_id").getAsLong());
        assertEquals(word.get("content").getAsString(), first.getReviewData().getVocabulary().getContent());

        service.submitResult(first.getReviewId(), Result.SUCCESS, 20);
        // The answer must first show up in ReviewSyncCache, which shows that submitResult queues
        // it locally before the upload.
        LearningTestSupport.waitFor(() -> !ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        ReviewWrapper next = service.nextWord();
        // Calls nextWord until the status leaves NORMAL, and the status reached must be FINISHED.
        while (next.getStatus() == ReviewWrapper.NORMAL) {
            next = service.nextWord();
        }
        assertEquals(ReviewWrapper.FINISHED, next.getStatus());
        // Finishing the group empties ReviewSyncCache once the upload is done; the assertion after
        // the wait fails the test if the cache is still not empty when waiting ends.
        LearningTestSupport.waitFor(() -> ReviewSyncCache.getInstance().getAll(userId).isEmpty());

        assertTrue(ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        // Looked up again after the upload so that the status check reads the server's state as it
        // is now.
        learning = LearningTestSupport.server.state.find("learnings", "id", first.getReviewId());
        assertEquals(1, learning.get("status").getAsInt());
        service.onDestroy();
    }

    @Test
    public void aTestAsksTheMeaningAmongFourAndKeepsAFailureForUpload() throws Exception {
        Application app = LearningTestSupport.newLearner("rsvt", 2);
        final long userId = UserStore.getUserId(app);
        final List<Integer> progress = new ArrayList<>();
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));

        ReviewService service = bind();
        service.startSession(3);
        // The cast holds only if session type 3 yields TestReviewWrapper; no init broadcast is
        // awaited here before nextWord.
        TestReviewWrapper word = (TestReviewWrapper) service.nextWord();
        ChoiceData choices = word.getChoiceData();
        assertEquals(4, choices.getChoiceDefinitions().size());
        JsonObject learning = LearningTestSupport.server.state.find("learnings", "id", word.getReviewId());
        JsonObject row = LearningTestSupport.server.state.find("words", "id", learning.get("object_id").getAsLong());
        // getRightPos indexes into the four definitions, and the one there must equal the word's
        // definition_cn on the server.
        assertEquals(row.get("definition_cn").getAsString(), choices.getChoiceDefinitions().get(choices.getRightPos()));

        service.submitResult(word.getReviewId(), Result.FAILURE, 5);
        // A failed answer lands in ReviewSyncFlagCache, read with true as its second argument; its
        // first entry must be this review, with review status 3.
        LearningTestSupport.waitFor(() -> !ReviewSyncFlagCache.getInstance().getAll(userId, true).isEmpty());
        assertEquals(word.getReviewId(), ReviewSyncFlagCache.getInstance().getAll(userId, true).get(0).getId());
        assertEquals(3, ReviewSyncFlagCache.getInstance().getAll(userId, true).get(0).getReviewStatus());
        service.onDestroy();
    }

    /** Binds the service as the manifest declares it to the system. */
    private static ReviewService bind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewService.class);
        // resolveService returns null when the manifest declares no matching service, so the test
        // stops here before any service is built.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
        // Only create() runs, not startCommand; the service is then reached by calling onBind
        // directly.
        ServiceController<ReviewService> controller = Robolectric.buildService(ReviewService.class, intent).create();
        // The IBinder from onBind is cast to ReviewBinder, whose getService gives the service
        // object the tests call.
        return ((ReviewService.ReviewBinder) controller.get().onBind(intent)).getService();
    }
}
