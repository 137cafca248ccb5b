/*
 * Hosts WordSearchingPanelFragment in a bare FragmentActivity and drives it through search, which
 * types a word and presses the search button. The stub server's answers then shape the panel. A
 * known word shows its definition and examples; the add button creates a learning row for the
 * user, and forget changes that row's retention. An unknown word shows the not-found view, with no
 * add button.
 */
package com.solvilix.community.word.searching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.community.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The community word-searching panel, which nothing in the app hosts: a plain activity
 * holds it, as the system would. A word typed and searched shows with its definition and
 * examples, is added to the user's learning on the server and marked forgotten there; an unknown
 * word shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class WordSearchingPanelFragmentTest {

    private FragmentActivity search(String word) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // calls right after it.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WordSearchingPanelFragment()).commitNow();
        ((EditText) activity.findViewById(R.id.search_content)).setText(word);
        // The search result arrives asynchronously, so callers of this helper wait on the panel's
        // views before checking them.
        activity.findViewById(R.id.btn_search).performClick();
        return activity;
    }

    @Test
    public void searchesAWordShowsItsExamplesAddsItAndForgetsIt() throws Exception {
        CommunityUser.signUp("panel");
        Application app = RuntimeEnvironment.getApplication();
        // The word is padded with spaces on purpose; the text shown afterwards is expected without
        // them.
        final FragmentActivity activity = search(" breakfast ");
        CommunityUser.await(() -> activity.findViewById(R.id.example_container).isShown());
        List<String> texts = CommunityUser.texts(activity);
        assertTrue(texts.toString(), texts.contains("breakfast") && texts.contains("n. 早餐"));
        assertTrue(texts.toString(), texts.contains("我们七点吃早餐。"));

        activity.findViewById(R.id.btn_add).performClick();
        // The forget button appearing marks the add as done; by then the add button is hidden and
        // the added container shows.
        CommunityUser.await(() -> activity.findViewById(R.id.btn_forget).isShown());
        assertFalse(activity.findViewById(R.id.btn_add).isShown());
        assertTrue(activity.findViewById(R.id.word_added_container).isShown());
        JsonObject learning = StubServer.start().state.find("learnings", "user_id", UserStore.getUserId(app));
        // getAsString reads the id as text, whether the stub stored it as a number or a string.
        assertEquals("7", learning.get("object_id").getAsString());

        activity.findViewById(R.id.btn_forget).performClick();
        CommunityUser.await(() -> !activity.findViewById(R.id.btn_forget).isShown());
        // The assertion reads the row object fetched before the forget, not a fresh lookup.
        assertEquals(1, learning.get("retention").getAsInt());
    }

    @Test
    public void anUnknownWordShowsTheServersMessage() throws Exception {
        CommunityUser.signUp("panel");
        final FragmentActivity activity = search("qwertyuiop");
        // The not-found view showing is the signal that the server's answer for the unknown word
        // has been applied.
        CommunityUser.await(() -> activity.findViewById(R.id.not_found).isShown());
        List<String> texts = CommunityUser.texts(activity);
        assertTrue(texts.toString(), texts.contains("未找到单词"));
        assertFalse(activity.findViewById(R.id.btn_add).isShown());
    }
}
