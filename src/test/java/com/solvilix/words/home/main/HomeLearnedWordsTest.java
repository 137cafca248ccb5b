/*
 * Creates a fresh learner and opens the home screen, then catches the sync service intent the home
 * starts and runs that service by hand. Once today's count reads 4 and sync work settles, the
 * learned count must read 0. The test then records a known answer for the first of today's reviews
 * and syncs until no review results are pending. Finally it waits for the learned count to read 1.
 */
package com.solvilix.words.home.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.home.thiz.HomeActivity;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.sync.service.SyncService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home's 已学: the words of the book the user has learnt, not the book's size. */
@RunWith(RobolectricTestRunner.class)
@Config
public class HomeLearnedWordsTest {

    @Test
    public void aWordLearntCountsInTheHomesLearned() throws Exception {
        // The name suffix from nanoTime gives each run its own learner name.
        Application app = LearningTestSupport.newLearner("lena" + System.nanoTime() % 100000, 2);
        // Points native library loading at the JVM's library path so native code can load on the
        // host.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // Drops services started while setting up the learner, so the polling below only sees what
        // the home starts.
        shadowOf(app).clearStartedServices();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // One-slot array, since the lambda cannot assign a local variable.
        Intent[] sync = {null};
        // Each poll takes one started service off the queue, and the wait ends at the first
        // SyncService intent.
        LearningTestSupport.waitFor(() -> (sync[0] = shadowOf(app).getNextStartedService()) != null
                && sync[0].getComponent().getClassName().equals(SyncService.class.getName()));
        // Robolectric does not run started services itself, so the caught intent is used to create
        // the service and deliver one start command (flags 0, startId 1).
        Robolectric.buildService(SyncService.class, sync[0]).create().startCommand(0, 1);
        TextView today = (TextView) controller.get().findViewById(R.id.home_main_learning_stats_today_words);
        TextView learned = (TextView) controller.get().findViewById(R.id.home_main_learning_stats_learned_words);
        // Waiting for today's 4 first makes sure the stats have loaded before the learned count is
        // checked.
        LearningTestSupport.waitFor(() -> "4".equals(today.getText().toString()));
        LearningTestSupport.awaitSyncTasks();
        assertEquals("0", learned.getText().toString());

        // one of today's words known, as the study session records it, and the app syncs
        long userId = UserStore.getUserId(app);
        TodayReview word = TodayReviewCache.getInstance().get(userId).get(0);
        LearningTestSupport.saveKnownAnswer(userId, word.reviewId);
        // Syncs until the user's pending review results are empty, that is, until the known answer
        // has been taken from the sync cache.
        LearningTestSupport.sync(app, new ArrayList<Integer>(), () -> ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        LearningTestSupport.waitFor(() -> "1".equals(learned.getText().toString()));
        assertEquals("1", learned.getText().toString());
        // Takes the home screen through its remaining lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
