/*
 * Runs today's word test end to end against StubServer and provides the setup helpers the other
 * learning tests reuse. signUp creates a new account, logs it in and registers the check-in and
 * applet services; startLearning adds a word book and a finished sync on top of that; sync blocks
 * until progress reports 100. The test goes from the test hub through ReviewActivity, answering
 * the first word wrong and the rest right. It then checks the result screen, the failed word's
 * status on the server and the check-in log.
 */
package com.solvilix.words.learning;

import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.learning.main.ReviewActivity;
import com.solvilix.words.learning.main.TestChoiceFinishedActivity;
import com.solvilix.words.learning.wordtest.WordsTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The test of today's words, entered from the test hub: each word is asked as a choice of four
 * meanings, a wrong answer opens the word's detail, the results reach the server (a word answered
 * wrong is failed there), and the result screen's check-in is recorded in the user's calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordTestTest {

    /** Signs a new user up, takes a word book and syncs today's words, as the home does. */
    static StubServer startLearning(Application app, String name) throws Exception {
        StubServer server = signUp(app, name);
        // Subscribes to book 2 and blocks on the single result, so the book is in place before the
        // sync fetches today's words.
        WordbookService.getInstance(app).subscribeWordbook(2).toBlocking().single();
        sync(app);
        return server;
    }

    /** A new user, signed up and signed in against the server stand-in. */
    static StubServer signUp(Application app, String name) throws Exception {
        AppContextHolder.init(app);
        StubServer server = StubServer.start();
        SBClient.setPinnerEnable(app, false);
        // Clears stored cookies so the signup and login start with no session left from an earlier
        // run.
        PersistentCookieStore.getIntance(app).removeAll();
        // The password is the name plus -words, the same pair the login below uses; each call
        // blocks until the server answers.
        AccountService.getInstance(app).signup(name + "@mail.example", name + "-words", name, null).toBlocking().single();
        UserStore.saveUser(app, UserConverter.fromUserV3(
                V3BayUserService.getInstance(app).login(app, name, name + "-words").toBlocking().single()));
        // Registered after login so the check-in and applet screens opened by the tests can find
        // their services in the registry.
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        new AppletModule().registerServices(ServiceRegistry.getInstance());
        return server;
    }

    /** Runs a sync as the home starts it, until it reports all of today's words stored. */
    static void sync(Application app) throws Exception {
        final List<Integer> progress = new ArrayList<>();
        // The sync appends its progress reports to the list, and the condition is checked until
        // 100 appears.
        LearningTestSupport.sync(app, progress, () -> progress.contains(100));
    }

    @Test
    public void allWordsAreTestedTheResultsUploadedAndTheCheckinRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = startLearning(app, "tess");
        long userId = UserStore.getUserId(app);

        WordsTestActivity hub = Robolectric.buildActivity(WordsTestActivity.class).setup().get();
        hub.findViewById(R.id.home_word_test_all).performClick();
        // The click only records an intent; Robolectric does not launch it, so the test builds
        // ReviewActivity from that intent.
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ViewGroup quiz = (ViewGroup) review.findViewById(R.id.view_choice);
        waitFor(() -> quiz.getVisibility() == View.VISIBLE);
        assertEquals("测试模式", review.getTitle().toString());

        String failed = null;
        View summary = review.findViewById(R.id.view_summary_wrapper);
        // At most 20 rounds, ending early once ReviewActivity has started another screen; each
        // round either answers one word or closes the summary.
        for (int n = 0; n < 20 && shadowOf(review).peekNextStartedActivity() == null; n++) {
            if (summary.getVisibility() == View.VISIBLE) {
                // the group's summary closes the test
                review.findViewById(R.id.button_next_group).performClick();
                waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
                break;
            }
            final String word = ((TextView) quiz.findViewById(R.id.content)).getText().toString();
            // The right meaning comes from the server's words row, and spaces are removed here and
            // from the button text, so spacing differences don't matter.
            String meaning = server.state.find("words", "content", word).get("definition_cn").getAsString().replace(" ", "");
            ViewGroup choices = (ViewGroup) quiz.findViewById(R.id.layout_choices);
            View pick = null;
            for (int i = 0; i < choices.getChildCount(); i++) {
                ViewGroup choice = (ViewGroup) choices.getChildAt(i);
                // The meaning text is read from the third child of each choice.
                boolean right = ((Button) choice.getChildAt(2)).getText().toString().replace(" ", "").equals(meaning);
                // The first word is answered wrong, every other one right.
                if (right == (failed != null)) {
                    // While failed is null, right must be false, so a wrong choice is picked;
                    // after that right must be true. If several choices match, the last one wins;
                    // if none does, pick stays null and the click throws.
                    pick = choice;
                }
            }
            pick.performClick();
            // Only the first, wrong answer opens the word's detail, which must show the same word
            // before btn_go_next moves the test on.
            if (failed == null) {
                failed = word;
                View explore = review.findViewById(R.id.view_explore);
                waitFor(() -> explore.getVisibility() == View.VISIBLE);
                assertEquals(word, ((TextView) explore.findViewById(R.id.content)).getText().toString());
                explore.findViewById(R.id.btn_go_next).performClick();
            }
            // Waits for whichever comes first: another screen starting, the summary showing, or a
            // new word in the quiz; without it the next round could reread the same word.
            waitFor(() -> shadowOf(review).peekNextStartedActivity() != null || summary.getVisibility() == View.VISIBLE
                    || !word.equals(((TextView) quiz.findViewById(R.id.content)).getText().toString()));
        }

        Intent finished = shadowOf(review).getNextStartedActivity();
        // The screen started when the test closes must be the result screen.
        assertEquals(TestChoiceFinishedActivity.class.getName(), finished.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(TestChoiceFinishedActivity.class, finished).setup().get();
        waitFor(() -> result.findViewById(R.id.checkin_btn).getVisibility() == View.VISIBLE);
        // The answers are uploaded before the check-in is offered.
        JsonObject word = server.state.find("words", "content", failed);
        JsonObject learning = null;
        // The failed word's learnings row is found by comparing object_id with the words row's id;
        // the server must hold status 3 for it.
        for (JsonObject row : server.state.findAll("learnings", "user_id", userId)) {
            if (row.get("object_id").equals(word.get("id"))) {
                learning = row;
            }
        }
        assertEquals(3, learning.get("status").getAsInt());

        result.findViewById(R.id.checkin_btn).performClick();
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        assertEquals(CheckinActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Exactly one check-in log must exist for the user after the click.
        assertEquals(1, server.state.findAll("checkin_logs", "user_id", userId).size());
    }
}
