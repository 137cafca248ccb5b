/*
 * Robolectric tests of the word search screen, each run with a user of its own from newUser.
 * search() types a word and fires the keyboard's search action. waitFor runs the main looper until
 * the screen or the server catches up. The tests cover several behaviours: an English lookup and
 * adding the word to learning, a Chinese query and an unknown word, clearing the input, and the
 * thread that typed text reaches. After each test, closeScreens takes the opened screens down.
 */
package com.solvilix.words.search.thiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.common.api.client.LearnRecordService;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.sentence.SentenceUser;
import com.solvilix.words.R;
import com.solvilix.words.search.lookup.presenter.LookupEventListener;
import com.solvilix.words.search.lookup.view.SearchWordLookupViewImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The search screen as the home's search bar opens it: a typed word shows its definition from the
 * server, and "add to learning" makes it one of the user's learning records there.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SearchWordActivityTest {

    /** The screen destroyed, so its translation part leaves the EventBus it registered on. */
    @After
    public void leave() {
        SentenceUser.closeScreens();
    }

    @Test
    public void searchedWordShowsItsDefinitionAndIsAddedToLearning() throws Exception {
        Application app = newUser("searcher");
        // The screen is opened with the intent its own factory builds.
        SearchWordActivity activity = SentenceUser.start(SearchWordActivity.class, SearchWordActivity.createIntent(app));

        search(activity, "abandon");
        final TextView content = activity.findViewById(R.id.content);
        // The headword appears only after the stub server answers.
        waitFor(() -> "abandon".equals(content.getText().toString()));
        assertTrue(((TextView) activity.findViewById(R.id.definition)).getText().toString().contains("放弃"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_word_detail_container).getVisibility());

        // The add-to-learning button sends the word to the server as a learning record.
        activity.findViewById(R.id.search_result_add_word).performClick();
        LearnRecordService records = LearnRecordService.getInstance(app);
        // The learn records fetched with argument 1 are polled until one exists, and the first
        // must carry object id 1.
        waitFor(() -> !records.getLearnRecord(1).toBlocking().single().isEmpty());
        assertEquals(1, records.getLearnRecord(1).toBlocking().single().get(0).objectId);

        // Back after the lookup leaves the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chineseAndUnknownWords() throws Exception {
        Application app = newUser("chinese");
        SearchWordActivity activity = SentenceUser.start(SearchWordActivity.class, SearchWordActivity.createIntent(app));

        // A Chinese query resolves to its English headword, "ability".
        search(activity, "能力");
        final TextView content = activity.findViewById(R.id.content);
        waitFor(() -> "ability".equals(content.getText().toString()));

        search(activity, "zzzq");
        // An unknown word produces only a toast, so the test waits for any toast before checking
        // its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到单词: zzzq", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheInputHidesTheKeyboard() throws Exception {
        Application app = newUser("clearer");
        SearchWordActivity activity = SentenceUser.start(SearchWordActivity.class, SearchWordActivity.createIntent(app));
        EditText input = activity.findViewById(R.id.search_word_input);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that clearing can be seen to hide it.
        keyboard.showSoftInput(input, 0);
        input.setText("aban");

        activity.findViewById(R.id.search_word_clear_input).performClick();
        assertEquals("", input.getText().toString());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void typedTextReachesTheListenerOnTheMainThread() throws Exception {
        Application app = newUser("typist");
        SearchWordActivity activity = SentenceUser.start(SearchWordActivity.class, SearchWordActivity.createIntent(app));
        // A one-element array lets the anonymous listener record the thread, because captured
        // locals must be effectively final.
        final Thread[] caller = new Thread[1];
        // A separate lookup view is attached to the same activity. Only onRetry records its
        // caller; the other callbacks stay empty.
        new SearchWordLookupViewImpl(activity).setEventListener(new LookupEventListener() {
            @Override
            public void onRetry() {
                caller[0] = Thread.currentThread();
            }

            @Override
            public void onLookupText() {
            }

            @Override
            public void onLookupSelected() {
            }

            @Override
            public void onDismiss() {
            }
        });

        ((EditText) activity.findViewById(R.id.search_word_input)).setText("aban");
        // Typing reaches the listener later, so the test waits for the recording.
        waitFor(() -> caller[0] != null);
        // The callback must run on the main looper's thread, not on the thread that produced the
        // text.
        assertEquals(Looper.getMainLooper().getThread(), caller[0]);
    }

    private static void search(SearchWordActivity activity, String text) {
        EditText input = activity.findViewById(R.id.search_word_input);
        input.setText(text);
        // Fires the search action as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A user of its own (signed up and in), so the learning it adds touches no seeded user. */
    public static Application newUser(String prefix) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        // As RealWordsApplication registers it: the word card asks it for the Collins/Oxford state.
        new AppletModule().registerServices(ServiceRegistry.getInstance());
        // The suffix is nanoTime mod 1,000,000, so "searcher" may become "searcher123456". Names
        // differ between runs unless two suffixes happen to match.
        String name = prefix + System.nanoTime() % 1000000;
        // Blocks until the sign-up is done, so the user exists when the screen opens.
        AccountService.getInstance(app).signup(name + "@mail.example", name + "-pass", name, null).toBlocking().single();
        return app;
    }

    /**
     * The loop polls up to 600 times with 50 ms sleeps, about thirty seconds. It does not fail on
     * its own when time runs out; the caller's assertions do. The final idle runs tasks queued by
     * the last change.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
