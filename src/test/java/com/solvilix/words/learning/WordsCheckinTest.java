/*
 * Covers the check-in that follows learning. The first test leaves one known answer waiting in the
 * local sync cache and opens the check-in screen. It checks that the cache is empty and the server
 * row is updated once the 去打卡 button appears, then checks in and compares the log's date with the
 * SDK's session date. The second test starts from the seeded account dave and goes through the
 * home, study, check-in screen, today's test and result screen in turn. next builds each started
 * screen and tap finds what to click.
 */
package com.solvilix.words.learning;

import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.home.thiz.HomeActivity;
import com.solvilix.words.learning.main.ReviewActivity;
import com.solvilix.words.learning.main.TestChoiceFinishedActivity;
import com.solvilix.words.learning.main.WordsCheckinActivity;
import com.solvilix.words.learning.study.StudyActivity;
import com.solvilix.words.learning.sync.service.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // Stores the answer in the pending cache; the checks below prove it was uploaded and
        // removed.
        LearningTestSupport.saveKnownAnswer(userId, word.reviewId);

        WordsCheckinActivity screen = Robolectric.buildActivity(WordsCheckinActivity.class,
                new Intent(app, WordsCheckinActivity.class)).setup().get();
        Button state = (Button) screen.findViewById(R.id.state_btn);
        // Waiting on the button's text gives the upload time to finish before the cache and status
        // checks.
        waitFor(() -> state.isShown() && "去打卡".contentEquals(state.getText()));
        assertEquals("去打卡", state.getText().toString());
        assertTrue(ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        // Status 1 is the value the server must now hold for the uploaded known answer.
        assertEquals(1, server.state.find("learnings", "id", word.reviewId).get("status").getAsInt());

        state.performClick();
        // The click only records an intent, and the check-in screen is then built from it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckinActivity.class.getName(), next.getComponent().getClassName());
        Activity checkin = Robolectric.buildActivity(CheckinActivity.class, next).setup().get();
        // The check-in view may only be added after setup, so the test waits for it before the
        // click.
        waitFor(() -> checkin.findViewById(R.id.checkin) != null);
        checkin.findViewById(R.id.checkin).performClick();
        // The server log is read only after the check-in screen has finished.
        waitFor(checkin::isFinishing);
        // The expected date is the session date the check-in SDK reports, compared with the server
        // log's date field.
        String today = ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinDate(app).toBlocking().single().sessionDate;
        assertEquals(today, server.state.findAll("checkin_logs", "user_id", userId).get(0).get("date").getAsString());
    }

    /**
     * The start command's path for the seeded learner dave (book 2, a quota of one word): the home's
     * learning card opens today's study, its end the check-in screen, whose link takes today's test;
     * the test's result screen checks in, and the check-in is in dave's calendar on the server.
     */
    @Test
    public void aSeededLearnerStudiesTakesTodaysTestAndChecksInFromTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer server = StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll();
        // Logs in as dave without signing up, because that account is already seeded on the
        // server, unlike in signUp.
        UserStore.saveUser(app, UserConverter.fromUserV3(
                V3BayUserService.getInstance(app).login(app, "dave", "dave-words").toBlocking().single()));
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // Clears services started earlier so the wait below only sees what the home starts.
        shadowOf(app).clearStartedServices();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent[] sync = {null};
        // Each poll takes the next started service; intents for other services are taken and
        // dropped until one for SyncService appears.
        waitFor(() -> (sync[0] = shadowOf(app).getNextStartedService()) != null
                && sync[0].getComponent().getClassName().equals(SyncService.class.getName()));
        // Robolectric does not run a started service on its own, so SyncService is created here
        // and given the intent with flags 0 and start id 1.
        Robolectric.buildService(SyncService.class, sync[0]).create().startCommand(0, 1);
        View learn = controller.get().findViewById(R.id.home_main_learning_stats_btn);
        waitFor(() -> learn.isEnabled() && LearningTestSupport.find(learn, "开始学习") != null);
        // The learning card is ready, but sync tasks may still be running, and they must finish
        // before the study begins.
        LearningTestSupport.awaitSyncTasks();

        learn.performClick();
        Activity study = next(app, StudyActivity.class);
        // At most 20 steps, ending once the study screen finishes; each step taps 认识, 下一个 or 下一组,
        // the first found in that order.
        for (int n = 0; n < 20 && !study.isFinishing(); n++) {
            View[] step = {null};
            // The wait ends either on finishing, which leaves step empty, or on a control to tap.
            waitFor(() -> study.isFinishing() || (step[0] = tap(study, "认识", "下一个", "下一组")) != null);
            if (step[0] != null) {
                step[0].performClick();
            }
        }
        Activity checkin = next(app, WordsCheckinActivity.class);
        // The study's answers are uploaded first; only then does the link offer today's test.
        String todaysTest = checkin.getString(R.string.text_test_today_new_words);
        waitFor(() -> LearningTestSupport.find(checkin.findViewById(R.id.test_words), todaysTest) != null);
        checkin.findViewById(R.id.test_words).performClick();
        Activity test = next(app, ReviewActivity.class);
        // breakfast is the word dave is tested on; its meaning with spaces removed is the text of
        // the right choice.
        String meaning = server.state.find("words", "content", "breakfast").get("definition_cn").getAsString().replace(" ", "");
        waitFor(() -> tap(test, meaning) != null);
        tap(test, meaning).performClick();
        waitFor(() -> test.findViewById(R.id.view_summary_wrapper).isShown());
        test.findViewById(R.id.button_next_group).performClick();
        Activity result = next(app, TestChoiceFinishedActivity.class);
        waitFor(() -> result.findViewById(R.id.checkin_btn).isShown());
        result.findViewById(R.id.checkin_btn).performClick();
        next(app, CheckinActivity.class);
        // The home is torn down before the check-in log is queried.
        controller.pause().stop().destroy();

        String today = ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinDate(app).toBlocking().single().sessionDate;
        // The log is read back through the check-in API client, not from the server's tables; its
        // first object must carry the session date.
        assertEquals(today, CheckinV3ApiClient.getInstance(app).getCheckinLogs(String.valueOf(UserStore.getUserId(app)), 1)
                .toBlocking().single().objects.get(0).date);
    }

    /** The screen the app starts next, once it is of the given class, built as the system would. */
    private static Activity next(Application app, Class<? extends Activity> type) throws Exception {
        // A one-element array holds the intent so the lambda can assign it.
        Intent[] started = {null};
        // Started activities of other classes are taken and dropped while waiting for one of the
        // requested class.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The clickable view that shows the first of texts on the screen, as a tap on it reaches it. */
    private static View tap(Activity activity, String... texts) {
        // Texts are tried in order, so an earlier text wins when several are on screen.
        for (String text : texts) {
            View view = LearningTestSupport.find(activity.getWindow().getDecorView(), text);
            // Walks up from the view showing the text to the nearest clickable ancestor; if none
            // is clickable, the walk stops at the window's top view and returns that view.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
