/*
 * Drives today's study screen by tapping the control that comes next; next chooses it by a fixed
 * order of texts. One test answers every word as known, then syncs again until the pending cache
 * is empty, and checks each learning of the day on the server and the word book's learned ids. The
 * other answers 不认识 whenever it is offered until details are opened, and expects the first word to
 * come back in recall mode.
 */
package com.solvilix.words.learning.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.main.WordsCheckinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's study, opened with the intent the home's learning card builds after the home's sync: each
 * word of the group is known, its details are passed, the group summary moves on, the session ends
 * on the check-in screen, and once the answers are synced the server counts the words learnt. A
 * word answered not known is shown again for recall before the session ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyActivityTest {

    @Test
    public void todaysGroupIsAnsweredAndCountedLearnt() throws Exception {
        Application app = LearningTestSupport.newLearner("sam", 1);
        final List<Integer> progress = new ArrayList<>();
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));

        final StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, StudyActivity.createIntent(app)).setup().get();
        List<String> titles = new ArrayList<>();
        // At most 40 steps; each waits for a control or for the screen to finish, records the
        // title, then taps.
        for (int step = 0; step < 40 && !activity.isFinishing(); step++) {
            LearningTestSupport.waitFor(() -> next(activity) != null || activity.isFinishing());
            titles.add(String.valueOf(activity.getTitle()));
            View next = next(activity);
            if (next != null) {
                next.performClick();
            }
        }

        // The session must have passed through all three mode titles at least once.
        assertTrue(titles.contains("自评模式") && titles.contains("探索模式") && titles.contains("小结模式"));
        assertEquals(WordsCheckinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        final long userId = UserStore.getUserId(app);
        // Syncs again until the pending answers cache is empty, so the server rows read below
        // include this session.
        LearningTestSupport.sync(app, progress, () -> ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        JsonObject day = LearningTestSupport.server.state.find("learning_days", "user_id", userId);
        JsonObject book = LearningTestSupport.server.state.find("user_wordbooks", "user_id", userId);
        // Each learning id of the user's day must have status 1, and its object_id must be in the
        // book's learned_ids.
        for (JsonElement id : day.getAsJsonArray("ids")) {
            JsonObject learning = LearningTestSupport.server.state.find("learnings", "id", id.getAsLong());
            assertEquals(1, learning.get("status").getAsInt());
            assertTrue(book.getAsJsonArray("learned_ids").contains(learning.get("object_id")));
        }
    }

    /** The control the user taps next: 认识 on a card, then the green button of details or summary. */
    private static View next(StudyActivity activity) {
        // The order decides the pick when several of these texts are on screen at once.
        for (String text : new String[]{"认识", "下一个", "详细信息", "下一组"}) {
            View v = LearningTestSupport.find(activity.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void aWordNotKnownComesBackToRecallBeforeTheSessionEnds() throws Exception {
        Application app = LearningTestSupport.newLearner("ursula", 2);
        final List<Integer> progress = new ArrayList<>();
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));

        final StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, StudyActivity.createIntent(app)).setup().get();
        // The first word shown is the one answered 不认识 and expected back in recall mode.
        LearningTestSupport.waitFor(() -> next(activity) != null);
        String forgotten = shownWord(activity);
        List<String> titles = new ArrayList<>();
        boolean unknown = true;
        for (int step = 0; step < 60 && !activity.isFinishing(); step++) {
            LearningTestSupport.waitFor(() -> next(activity) != null || activity.isFinishing());
            titles.add(activity.getTitle() + " " + shownWord(activity));
            View notKnown = LearningTestSupport.find(activity.getWindow().getDecorView(), "不认识");
            // While unknown holds, 不认识 is tapped whenever the screen shows it; otherwise next
            // picks the control.
            View next = unknown && notKnown != null ? notKnown : next(activity);
            if (next != null) {
                // Once 详细信息 is tapped, unknown becomes false and stays false, so from then on
                // every word goes through next.
                unknown &= !"详细信息".equals(((TextView) next).getText().toString());
                next.performClick();
            }
        }

        // On failure the message lists every recorded title and word.
        assertTrue(titles.toString(), titles.contains("回忆模式 " + forgotten));
        assertEquals(WordsCheckinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String shownWord(StudyActivity activity) {
        View word = activity.findViewById(R.id.word_widget_tv_word);
        // Some screens have no word widget, and an empty text is recorded for them.
        return word == null ? "" : ((TextView) word).getText().toString();
    }
}
