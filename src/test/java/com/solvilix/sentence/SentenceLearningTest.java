/*
 * Robolectric tests that drive the sentence module as a signed-in learner. Each test gets its user
 * from SentenceUser and most enter HomeActivity through InitActivity. Several then run the
 * SyncService, and the checks read home views, the local caches, the intents Robolectric records
 * as started, and the server's replies through the API clients. Screens opened through
 * SentenceUser.start are recorded there and torn down after every test. The long review test calls
 * answer() once per page of ReviewActivity and records each page's title, then reads the finish
 * screen and the server.
 */
package com.solvilix.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.activity.InitActivity;
import com.solvilix.sentence.activity.OtherSettingActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.content.AnswerView;
import com.solvilix.sentence.dao.SentenceCache;
import com.solvilix.sentence.dao.SyncCache;
import com.solvilix.sentence.dao.TodayReviewCache;
import com.solvilix.sentence.fragment.HomeFragment;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.review.FinishReviewActivity;
import com.solvilix.sentence.review.ReviewActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The module inside the words app: entered from the family card, today's sentences synced from the
 * user's book and reviewed step by step to the finish screen, the server holding the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SentenceLearningTest {

    @After
    public void leaveTheModule() {
        // Runs after every test, passing or failing, so each screen the test started is finished
        // and destroyed before the next test begins.
        SentenceUser.closeScreens();
    }

    /**
     * Signs up a fresh account under the given name, then blocks on tryBook(1) so the user already
     * has a book before any screen opens; a failing request throws here and fails the test.
     */
    private Application learner(String name) throws Exception {
        Application app = SentenceUser.login(name, true);
        BookApiClient.getInstance(app).tryBook(1).toBlocking().single();
        return app;
    }

    @Test
    public void theFamilyCardOpensTheHomeWithItsThreeTabsAndTheActiveCourse() throws Exception {
        Application app = learner("tabs");
        HomeActivity home = SentenceUser.enterHome(app);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_home_tabs_container);
        assertEquals(3, tabs.getTabCount());
        assertEquals("炼句", tabs.getTabAt(0).getText());
        assertEquals("课程", tabs.getTabAt(1).getText());
        assertEquals("计划", tabs.getTabAt(2).getText());

        // Selecting the second tab loads the active course, and its title arrives asynchronously,
        // hence the await below.
        tabs.getTabAt(1).select();
        TextView title = (TextView) home.findViewById(R.id.text_home_course_book_title);
        // await returns false after about thirty seconds instead of throwing, so assertTrue is
        // what turns a timeout into a failure.
        assertTrue(SentenceUser.await(() -> "电影经典台词".equals(title.getText().toString())));
    }

    @Test
    public void aRecreatedHomeShowsOneHomePage() throws Exception {
        Application app = learner("recreate");
        SentenceUser.start(InitActivity.class, new Intent(app, InitActivity.class));
        // InitActivity only starts the home, so next(app) takes that intent and a controller
        // builds the home directly; this keeps recreate() in reach.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, SentenceUser.next(app)).setup();
        // recreate destroys and rebuilds the activity with its saved fragments restored, so a
        // second HomeFragment would show up here as a count of 2.
        home.recreate();
        int pages = 0;
        for (Fragment page : home.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                pages++;
            }
        }
        // This controller is not in SentenceUser's list, so it is torn down here, before the
        // assertion, which keeps a wrong count from leaving a live screen behind.
        home.pause().stop().destroy();
        assertEquals(1, pages);
    }

    @Test
    public void theSyncServiceStoresTodaysSentencesOfTheBook() throws Exception {
        Application app = learner("sync");
        HomeActivity home = SentenceUser.enterHome(app);
        SentenceUser.runSync(app, home);

        List<TodayReview> today = TodayReviewCache.getInstance().loadTodayReviews(UserStore.getUserId(app));
        assertEquals(3, today.size());
        assertEquals("Life was like a box of chocolates.", SentenceCache.getInstance().loadSentence(today.get(0).sentenceId).content);
    }

    @Test
    public void clearingTheDataInOtherSettingsDropsTodaysDownloads() throws Exception {
        Application app = learner("cleaner");
        HomeActivity home = SentenceUser.enterHome(app);
        SentenceUser.runSync(app, home);
        OtherSettingActivity other = SentenceUser.start(OtherSettingActivity.class, new Intent(app, OtherSettingActivity.class));
        // The clean-cache row comes from the shared library's resources, hence the other R class.
        other.findViewById(com.solvilix.R.id.clean_cache_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long userId = UserStore.getUserId(app);
        // Clearing runs off the click, so the emptied cache is polled for rather than read at
        // once.
        assertTrue(SentenceUser.await(() -> TodayReviewCache.getInstance().loadTodayReviews(userId).isEmpty()));
    }

    @Test
    public void theLearningCardCountsTodaysSentencesAndStartsTheReview() throws Exception {
        Application app = learner("card");
        HomeActivity home = SentenceUser.enterHome(app);
        SentenceUser.runSync(app, home);
        assertEquals("3", ((TextView) home.findViewById(R.id.learning_today_number)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.learning_finish_number)).getText().toString());

        // Only the started intent is checked; ReviewActivity itself is not created in this test.
        home.findViewById(R.id.learning_start).performClick();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // The default 0 keeps a missing extra apart from the expected 1.
        assertEquals(1, review.getIntExtra("review_type", 0));
    }

    @Test
    public void todaysSentencesAreReviewedToTheFinishAndTheServerCountsThem() throws Exception {
        // Logs in to an existing account rather than signing up, and skips learner(), so no book
        // is requested first.
        Application app = SentenceUser.login("alice", false);
        HomeActivity home = SentenceUser.enterHome(app);
        SentenceUser.runSync(app, home);
        home.findViewById(R.id.learning_start).performClick();
        ReviewActivity review = SentenceUser.start(ReviewActivity.class, shadowOf(app).getNextStartedActivity());

        StringBuilder steps = new StringBuilder();
        ViewGroup panel = (ViewGroup) review.findViewById(R.id.panel);
        // The cap of 40 stops a stuck review from looping forever; the expected run below takes 23
        // pages.
        for (int i = 0; i < 40 && !review.isFinishing(); i++) {
            // The title is read before answering, so each entry names the page that is about to be
            // answered.
            steps.append(review.getSupportActionBar().getTitle()).append(' ');
            answer(review, panel);
        }
        // 1 preparation + 6 dictation + summary + 6 fill-in + summary + 6 recital + summary +
        // summary = 23 titles, each followed by a space.
        assertEquals("预习 听写训练 听写训练 听写训练 听写训练 听写训练 听写训练 小结 填空训练 填空训练 填空训练 填空训练 填空训练 填空训练 小结 "
                + "背诵训练 背诵训练 背诵训练 背诵训练 背诵训练 背诵训练 小结 小结 ", steps.toString());
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(FinishReviewActivity.class.getName(), finish.getComponent().getClassName());
        Activity done = SentenceUser.start(FinishReviewActivity.class, finish);
        assertEquals("3", ((TextView) done.findViewById(R.id.num_accomplish)).getText().toString());
        // the review uploads its last answers in the background; the server has them once they leave the cache
        long userId = UserStore.getUserId(app);
        // An empty sync cache for this user is taken as the sign that every answer has been
        // uploaded.
        assertTrue(SentenceUser.await(() -> SyncCache.getInstance().loadSyncItems(userId).isEmpty()));

        List<TodayReview> server = SentenceApiClient.getInstance(app).getTodayReviewList().toBlocking().single();
        assertEquals(3, server.size());
        for (TodayReview r : server) {
            assertEquals(9, r.reviewStatus);
        }
    }

    /**
     * Answers the panel showing: the preparation list, a dictation or fill-in test (every blank
     * typed, then the keyboard closed), the recital (can't record now, I know it), a sentence's
     * details or the summary (next).
     */
    private static void answer(ReviewActivity review, ViewGroup panel) throws Exception {
        // The loop keeps the last visible child, so shown is that page's index in the panel.
        int shown = -1;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown = i;
            }
        }
        View page = panel.getChildAt(shown);
        // The child at index 4 is the page holding the preparation list's next button.
        if (shown == 4) {
            page.findViewById(R.id.preparation_btn_next).performClick();
        } else if (shown == 1 || shown == 3) {
            page.findViewById(R.id.next).performClick();
        } else if (shown == 2) {
            // The recital is passed without recording: first the can't-record option, then the
            // pass button.
            page.findViewById(R.id.interpret_tv_can_not_record).performClick();
            page.findViewById(R.id.interpret_btn_pass).performClick();
        } else {
            // Any other index is a test page whose blanks are AnswerView children of its content
            // group.
            ViewGroup content = (ViewGroup) page.findViewById(R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof AnswerView) {
                    AnswerView blank = (AnswerView) content.getChildAt(i);
                    blank.requestFocus();
                    // Each blank gets its own word's text, so every answer is correct.
                    blank.setText(blank.getWord().getText());
                }
            }
            // the soft keyboard shrinks the screen (adjustResize), then closes
            View root = review.findViewById(R.id.review_root);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            // For a 1200-pixel root this sets 400, which stands in for the screen shrinking while
            // the keyboard is open.
            lp.height = root.getHeight() / 3;
            root.setLayoutParams(lp);
            // A condition that always holds idles the main looper for one 100 ms step, so the
            // shrunk layout is seen before it is restored.
            SentenceUser.await(() -> true);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(lp);
        }
        // Two more single looper steps let the page change settle before the caller reads the next
        // title.
        SentenceUser.await(() -> true);
        SentenceUser.await(() -> true);
    }
}
