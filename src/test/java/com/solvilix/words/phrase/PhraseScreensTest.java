/*
 * Runs the phrase screens under Robolectric against StubServer, each started with the intent its
 * caller builds, and checks what the screen shows, which screen it starts next and what the server
 * then records. Activities start through CommunityUser.start. The tests wait on them with
 * CommunityUser.await or the local await, which idles the main looper between polls. runClockUntil
 * instead moves the looper's clock forward, for work posted with a delay. The learning screen is
 * driven by clicking whichever bottom button or choice row is shown, and pickRightChoice picks the
 * row whose text matches MEANINGS. signUp creates the account and may activate a book, and find,
 * click, visible and text are the view lookups the tests share.
 */
package com.solvilix.words.phrase;

import static com.solvilix.biz.CommunityUser.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.phrase.book.PhraseBookActivity;
import com.solvilix.words.phrase.book.PhraseBookDetailActivity;
import com.solvilix.words.phrase.detail.PhraseDetailActivity;
import com.solvilix.words.phrase.finish.PhraseFinishActivity;
import com.solvilix.words.phrase.guide.PhraseGuideActivity;
import com.solvilix.words.phrase.home.PhraseHomeActivity;
import com.solvilix.words.phrase.learning.thiz.PhraseLearningActivity;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;
import com.solvilix.words.phrase.learning.thiz.data.PhraseResultHelper;
import com.solvilix.words.phrase.learning.thiz.model.LearningModelImpl;
import com.solvilix.words.phrase.learning.thiz.model.PhraseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import stubserver.State;
import stubserver.StubServer;

/**
 * The phrase screens, each entered with the intent its caller builds, for a new user of the server
 * stand-in (phrases.json: book 2 holds "be absorbed in", "academic year", "in the abstract").
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class PhraseScreensTest {

    /** The right choice for each phrase's word: its Chinese definition in words.json. */
    private static final Map<String, String> MEANINGS = new HashMap<>();

    static {
        // The keys are the words shown in phrase_choice_content, and each value must equal an
        // option's text exactly, punctuation included.
        MEANINGS.put("absorb", "吸收；吸引…的注意");
        MEANINGS.put("academic", "学术的；学院的");
        MEANINGS.put("abstract", "抽象的 n. 摘要");
    }

    @Test
    public void learningTodaysGroupEndsOnTheFinishScreenAndTheServerCountsIt() throws Exception {
        Application app = signUp("2");
        // The server's group for book 2 is expected to be ids 4, 5 and 6 in that order, and the
        // same list starts the learning screen.
        List<String> ids = PhraseApiService.getInstance(app).getTodayPhrases().toBlocking().single().phraseIds;
        assertEquals(Arrays.asList("4", "5", "6"), ids);
        Activity activity = start(PhraseLearningActivity.class, PhraseLearningActivity.createIntent(app, ids));

        // Learning starts once the self-test layout is shown.
        CommunityUser.await(() -> visible(activity, R.id.phrase_selftest_layout));
        Intent next = null;
        // Each step waits until a bottom button, the choice rows or a started activity appears. It
        // then acts on the first match in this order: the next container, a choice, the active
        // button. The loop runs at most 40 steps and stops at the first recorded activity start,
        // which must be the finish screen.
        for (int step = 0; step < 40 && next == null; step++) {
            CommunityUser.await(() -> visible(activity, R.id.phrase_learning_bottom_btn)
                    || visible(activity, R.id.phrase_choice_layout) || shadowOf(app).peekNextStartedActivity() != null);
            if (visible(activity, R.id.phrase_learning_bottom_next_container)) {
                activity.findViewById(R.id.phrase_learning_bottom_next_container).performClick();
            } else if (visible(activity, R.id.phrase_choice_layout)) {
                pickRightChoice(activity);
            } else if (visible(activity, R.id.phrase_learning_bottom_active_btn)) {
                activity.findViewById(R.id.phrase_learning_bottom_active_btn).performClick();
            }
            // Idling after the click lets the work it posted run before the queue of started
            // activities is read.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PhraseFinishActivity.class.getName(), next.getComponent().getClassName());

        Activity finish = start(PhraseFinishActivity.class, next);
        CommunityUser.await(() -> visible(finish, R.id.phrase_finish_root));
        // The finish screen must show, and the server must then count all three phrases of the
        // group as finished.
        assertEquals(3, PhraseApiService.getInstance(app).getPhraseUserState().toBlocking().single().numFinished);
    }

    /**
     * A wrong self-test answer leads to the hint and the phrase's failed detail, the phrase comes back
     * through the hint to self-test again, and the last phrase of the group ends on the finish screen.
     */
    @Test
    public void aWrongAnswerGoesThroughTheHintAndTheLastPhraseEndsTheGroup() throws Exception {
        Application app = signUp("2");
        Activity activity = start(PhraseLearningActivity.class, PhraseLearningActivity.createIntent(app, Arrays.asList("4")));
        CommunityUser.await(() -> visible(activity, R.id.phrase_selftest_layout));
        assertEquals("自评模式", activity.getTitle());
        // Each pair names the bottom button to press and the title the screen must show right
        // after. next and active are matched by name, and anything else presses the negative
        // button. Nine presses take the single phrase from a wrong self-test answer to the choice
        // test.
        String[][] steps = {
                {"negative", "回忆模式"}, {"active", "单词详情"}, {"next", "回忆模式"}, {"active", "单词详情"},
                {"next", "自评模式"}, {"active", "单词详情"}, {"next", "听音模式"}, {"active", "单词详情"},
                {"next", "单词测试"}};
        for (String[] step : steps) {
            activity.findViewById(step[0].equals("next") ? R.id.phrase_learning_bottom_next_container
                    : step[0].equals("active") ? R.id.phrase_learning_bottom_active_btn
                    : R.id.phrase_learning_bottom_negative_btn).performClick();
            assertEquals(step[1], activity.getTitle());
        }
        // After the right choice the detail title shows. Because the group holds only phrase 4,
        // next then ends on the finish screen.
        pickRightChoice(activity);
        assertEquals("单词详情", activity.getTitle());
        activity.findViewById(R.id.phrase_learning_bottom_next_container).performClick();
        assertEquals(PhraseFinishActivity.class.getName(), next(app).getComponent().getClassName());
    }

    @Test
    public void aGroupWhoseFirstLoadFindsNoNetworkIsLoadedAgain() throws Exception {
        signUp("2");
        // The one-element array lets the anonymous model change the flag. The first
        // getPhraseUserState call fails with ConnectException and clears the flag, and every later
        // call goes to LearningModelImpl.
        boolean[] offline = {true};
        PhraseModel model = new LearningModelImpl() {
            @Override
            public Observable<PhraseUserState> getPhraseUserState() {
                if (offline[0]) {
                    offline[0] = false;
                    return Observable.error(new ConnectException("Failed to connect"));
                }
                return super.getPhraseUserState();
            }
        };
        List<String> started = new ArrayList<>();
        // A proxy implements PhraseLearningView: getModel returns the model above, onStart records
        // "4", and every other method returns null.
        PhraseLearnPresenter.PhraseLearningView view = (PhraseLearnPresenter.PhraseLearningView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PhraseLearnPresenter.PhraseLearningView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onStart")) {
                        started.add("4");
                    }
                    return method.getName().equals("getModel") ? model : null;
                });
        // The first load fails, so the group can only start if it is loaded again. A list holding
        // a single "4" shows that onStart ran exactly once.
        new PhraseLearnPresenter(view).startLearning(Arrays.asList("4", "5", "6"));
        // runClockUntil moves the looper's clock forward, so a reload posted with a delay still
        // runs inside the ten-second bound.
        runClockUntil(() -> !started.isEmpty());
        assertEquals(Arrays.asList("4"), started);
    }

    @Test
    public void aWordWithoutAChineseDefinitionGivesNoEmptyOption() throws Exception {
        Application app = signUp("2");
        // The state from StubServer.start() is edited in place below.
        State state = StubServer.start().state;
        // This user gets a user_phrases row for phrase 4 at stage 3 with retention 0. The test
        // then waits for the choice screen for that group.
        JsonObject progress = new JsonObject();
        progress.addProperty("user_id", UserStore.getUserId(app));
        progress.addProperty("phrase_id", 4);
        progress.addProperty("stage", 3);
        progress.addProperty("retention", 0);
        state.insert("user_phrases", progress);
        // "at the weekend" is loaded along, its word with no Chinese definition
        JsonObject weekend = state.find("words", "id", 10);
        // The original definition is kept and written back in finally, so later tests see the row
        // unchanged even if an assertion fails.
        String definition = weekend.get("definition_cn").getAsString();
        weekend.addProperty("definition_cn", "");
        try {
            // Phrase 3 joins the group so that the word whose definition was just blanked is
            // loaded with the others.
            Activity activity = start(PhraseLearningActivity.class, PhraseLearningActivity.createIntent(app, Arrays.asList("4", "5", "6", "3")));
            CommunityUser.await(() -> visible(activity, R.id.phrase_choice_layout));
            List<String> options = new ArrayList<>();
            for (int row : new int[]{R.id.phrase_choice_item_layout1, R.id.phrase_choice_item_layout2,
                    R.id.phrase_choice_item_layout3, R.id.phrase_choice_item_layout4}) {
                options.add(text(activity.findViewById(row).findViewById(R.id.phrase_choice_item_content)));
            }
            // The right option for absorb must be among the four rows, and no row may be empty.
            assertTrue(options.contains("吸收；吸引…的注意"));
            assertFalse(options.contains(""));
        } finally {
            weekend.addProperty("definition_cn", definition);
        }
    }

    @Test
    public void finishingWhileAResultIsSavingCallsBackOnTheMainThread() throws Exception {
        signUp("2");
        // One result for phrase 4 is recorded before finishSaving is called. The callback records
        // the thread that onFinish runs on.
        PhraseResultHelper helper = new PhraseResultHelper();
        helper.recordResult("4", 1, false);
        List<Thread> finished = new ArrayList<>();
        helper.finishSaving(new PhraseResultHelper.ResultCallback() {
            @Override public void onFinish() {
                finished.add(Thread.currentThread());
            }

            @Override public void onStart() {
            }
        });
        runClockUntil(() -> !finished.isEmpty());
        // onFinish must have run exactly once, on the main looper's thread.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), finished);
    }

    @Test
    public void phraseHomeShowsTheGroupOfTheActiveBookAndStartsLearningIt() throws Exception {
        Application app = signUp("2");
        Activity home = start(PhraseHomeActivity.class, PhraseHomeActivity.createIntent(app));
        CommunityUser.await(() -> visible(home, R.id.phrase_home_ready_container));
        // For a new user on book 2, the home screen shows 3 for today, 3 in total and 0 finished.
        assertEquals("3", text(home.findViewById(R.id.phrase_home_num_today)));
        assertEquals("3", text(home.findViewById(R.id.phrase_home_num_total)));
        assertEquals("0", text(home.findViewById(R.id.phrase_home_num_finished)));

        home.findViewById(R.id.phrase_home_learning).performClick();
        Intent next = next(app);
        assertEquals(PhraseLearningActivity.class.getName(), next.getComponent().getClassName());
        // The learning screen receives the group under the key_phrase_ids extra.
        assertEquals(Arrays.asList("4", "5", "6"), next.getStringArrayListExtra("key_phrase_ids"));
    }

    @Test
    public void aBookChosenFromTheListIsActivatedAndOpensThePhraseHome() throws Exception {
        Application app = signUp(null);
        Activity books = start(PhraseBookActivity.class, PhraseBookActivity.createIntent(app));
        // click returns false until the book's row is shown, so await keeps polling. The tap then
        // starts the detail screen.
        CommunityUser.await(() -> click(books, "Academic Phrases"));
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        Activity detail = start(PhraseBookDetailActivity.class, detailIntent);
        CommunityUser.await(() -> find(detail.getWindow().getDecorView(), "be absorbed in") != null);
        // The tip must report the book's three phrases.
        assertEquals("共3句短语", text(detail.findViewById(R.id.phrase_book_detail_tip)));

        detail.findViewById(R.id.phrase_book_detail_learning).performClick();
        Intent next = next(app);
        assertEquals(PhraseHomeActivity.class.getName(), next.getComponent().getClassName());
        // Tapping learn must also make book 2 the server's active book.
        assertEquals("2", PhraseApiService.getInstance(app).getActivePhraseBook().toBlocking().single().book.id);
    }

    @Test
    public void aPhraseOfABookOpensItsDetailWithItsWord() throws Exception {
        Application app = signUp(null);
        // The detail screen is built for book 2 with 3 phrases and its title, the same values the
        // list test reached by tapping.
        Activity books = start(PhraseBookDetailActivity.class, PhraseBookDetailActivity.createIntent(app, "2", 3, "Academic Phrases"));
        CommunityUser.await(() -> click(books, "be absorbed in"));
        Activity detail = start(PhraseDetailActivity.class, shadowOf(app).getNextStartedActivity());
        CommunityUser.await(() -> visible(detail, R.id.phrase_detail_layout));
        // The phrase's detail names its word, absorb, and shows the example text.
        assertEquals("absorb", text(detail.findViewById(R.id.phrase_detail_word)));
        assertTrue(find(detail.getWindow().getDecorView(), "absorbed in his book") != null);
    }

    @Test
    public void aPhraseOfABookPlaysItsAudioToTheEnd() throws Exception {
        Application app = signUp(null);
        Activity books = start(PhraseBookDetailActivity.class, PhraseBookDetailActivity.createIntent(app, "2", 3, "Academic Phrases"));
        CommunityUser.await(() -> find(books.getWindow().getDecorView(), "be absorbed in") != null);
        ImageView audio = books.findViewById(R.id.phrase_book_detail_audio);
        audio.performClick();
        // The playing state is read from the drawable shadow's resource id, because the icon is
        // only swapped after the click.
        CommunityUser.await(() -> shadowOf(audio.getDrawable()).getCreatedFromResId() == R.drawable.bg_soundplayer_playing);
        // The clock moves 11 seconds forward so playback can reach its end. The icon is then
        // looked up again and must no longer be an AnimationDrawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(((ImageView) books.findViewById(R.id.phrase_book_detail_audio)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void theGuideActivatesItsBookAndStartsLearningItsGroup() throws Exception {
        Application app = signUp(null);
        // The guide reads its book id from key_phrase_book_id. For book 1 the group started must
        // be 1, 2 and 3.
        Intent intent = new Intent(app, PhraseGuideActivity.class).putExtra("key_phrase_book_id", "1");
        Activity guide = start(PhraseGuideActivity.class, intent);
        guide.findViewById(R.id.phrase_guide_go_study).performClick();
        Intent next = next(app);
        assertEquals(PhraseLearningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "2", "3"), next.getStringArrayListExtra("key_phrase_ids"));
    }

    @Test
    public void theDebugScreenStepsAPhraseThroughTheStateMachine() throws Exception {
        // The debug screen needs nothing from its intent, so an empty one is enough.
        Activity debug = start(PhraseFSMTestActivity.class, new Intent());
        TextView screen = debug.findViewById(R.id.screen_info);
        assertTrue(text(screen).contains("自测模式"));
        debug.findViewById(R.id.known).performClick();
        assertTrue(text(screen).contains("短语详情"));
        debug.findViewById(R.id.next).performClick();
        assertTrue(text(screen).contains("自测模式"));
        assertTrue(text(screen).contains("the quest for gold"));
        // The debug log must record phrase 1, psychology, moving from Detail to Listening.
        assertTrue(text(debug.findViewById(R.id.debug_info)).contains("1)psychology Detail >>> Listening"));
    }

    @Test
    public void theDebugScreensLastUnfinishedPhraseComesBackAfterItsDetail() throws Exception {
        Activity debug = start(PhraseFSMTestActivity.class, new Intent());
        // Two rounds known, then the right choice (B) for the first four; the fifth gets a wrong one.
        for (int round = 0; round < 3; round++) {
            for (int phrase = 0; phrase < 5; phrase++) {
                if (round < 2) {
                    debug.findViewById(R.id.known).performClick();
                } else if (phrase < 4) {
                    debug.findViewById(R.id.option_b).performClick();
                } else {
                    debug.findViewById(R.id.option_a).performClick();
                    debug.findViewById(R.id.known).performClick();
                }
                debug.findViewById(R.id.next).performClick();
            }
        }
        // After three rounds of five phrases, with a next after each, only the fifth phrase with
        // its wrong answer remains, as a remain count of 1 shows.
        assertTrue(text(debug.findViewById(R.id.screen_info)).contains("提示模式"));
        assertEquals("剩余单词:1", text(debug.findViewById(R.id.remain_count)));
    }

    /**
     * Reads the word on the choice screen, then clicks the container of the first of the four rows
     * whose text equals that word's MEANINGS entry. It then waits for the choice layout to hide.
     * If no row matches, it throws an AssertionError naming the word.
     */
    private static void pickRightChoice(Activity activity) throws Exception {
        String word = text(activity.findViewById(R.id.phrase_choice_content));
        int[] rows = {R.id.phrase_choice_item_layout1, R.id.phrase_choice_item_layout2,
                R.id.phrase_choice_item_layout3, R.id.phrase_choice_item_layout4};
        for (int row : rows) {
            View layout = activity.findViewById(row);
            if (MEANINGS.get(word).equals(text(layout.findViewById(R.id.phrase_choice_item_content)))) {
                layout.findViewById(R.id.phrase_choice_item_container).performClick();
                await(() -> !visible(activity, R.id.phrase_choice_layout));
                return;
            }
        }
        throw new AssertionError("no right option for " + word);
    }

    /** A new account, logged in, learning the given phrase book. */
    static Application signUp(String bookId) throws Exception {
        // Every call signs up under the same name, phraser.
        CommunityUser.signUp("phraser");
        Application app = RuntimeEnvironment.getApplication();
        if (bookId != null) {
            // The activation blocks until the server answers. With null, this method activates no
            // book.
            PhraseApiService.getInstance(app).activatePhraseBook(bookId).toBlocking().single();
        }
        return app;
    }

    /** Runs the main looper until the condition holds (or about thirty seconds pass). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // 300 polls with 100 ms of sleep make about thirty seconds plus idling time. On timeout
        // the method returns false without failing, so next then returns null.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Runs the main looper's clock on, 200 ms at a time, until the condition holds (or ten seconds pass). */
    private static void runClockUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each step. Fifty steps of 200 ms move the clock about
        // ten seconds, and each 50 ms sleep gives other threads real time. The method returns
        // silently whether or not the condition held.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    static Intent next(Application app) throws Exception {
        // The one-element array lets the lambda keep the intent it took, because
        // getNextStartedActivity removes that intent from the queue.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A shown text view holding the text, or null. */
    static View find(View view, String text) {
        // Depth-first, with a view checked before its children. A match is the first shown
        // TextView whose text contains the given text as a substring.
        if (view instanceof TextView && view.isShown() && text(view).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row that shows the text; false while no such row is shown. */
    static boolean click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the nearest ancestor with a click listener, so a text
        // inside a clickable row taps the row.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is true only when the view and all of its ancestors are visible and attached.
        return view != null && view.isShown();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
