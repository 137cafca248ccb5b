package com.solvilix.words.learning;

import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.main.WordsCheckinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The check-in after learning: the answers still waiting are uploaded first, then the check-in
 * screen opens, and its check-in shows in the user's calendar on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordsCheckinTest {

    @Test
    public void pendingAnswersAreUploadedThenTheCheckinIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WordTestTest.startLearning(app, "cleo");
        final long userId = UserStore.getUserId(app);
        // An answer the study session recorded and has not uploaded yet.
        TodayReview word = TodayReviewCache.getInstance().get(userId).get(0);
        ReviewSyncData answer = new ReviewSyncData();
        answer.setId(word.reviewId);
        answer.setReviewStatus(1);
        answer.setRetention(1);
        answer.setDeltaSeconds(12);
        ReviewSyncCache.getInstance().save(userId, answer);

        WordsCheckinActivity screen = Robolectric.buildActivity(WordsCheckinActivity.class,
                new Intent(app, WordsCheckinActivity.class)).setup().get();
        Button state = (Button) screen.findViewById(R.id.state_btn);
        waitFor(() -> "去打卡".contentEquals(state.getText()));
        assertEquals("去打卡", state.getText().toString());
        assertTrue(ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        assertEquals(1, server.state.find("learnings", "id", word.reviewId).get("status").getAsInt());

        state.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckinActivity.class.getName(), next.getComponent().getClassName());
        Activity checkin = Robolectric.buildActivity(CheckinActivity.class, next).setup().get();
        waitFor(() -> checkin.findViewById(R.id.checkin) != null);
        checkin.findViewById(R.id.checkin).performClick();
        waitFor(checkin::isFinishing);
        String today = ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinDate(app).toBlocking().single().sessionDate;
        assertEquals(today, server.state.findAll("checkin_logs", "user_id", userId).get(0).get("date").getAsString());
    }
}
