/*
 * Each test signs up and starts learning through WordTestTest.startLearning, then reaches a word's
 * detail via openWordDetail, which answers the all-words review wrongly by comparing choices with
 * the word's definition_cn on the server. The first test seeds user_applets rows, syncs with
 * WordTestTest.sync and reopens the detail, then follows the roots and affixes screens and polls
 * the server's learnings rows through learning. The second test drives EnDefinitionViewImpl over
 * the detail's definition views.
 */
package com.solvilix.words.learning;

import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.RootsService;
import com.solvilix.words.learning.main.ReviewActivity;
import com.solvilix.words.learning.main.AffixesActivity;
import com.solvilix.words.learning.main.RootsActivity;
import com.solvilix.words.learning.main.view.impl.EnDefinitionViewImpl;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A word's roots and affixes come with their applets: without them the word's detail in a test
 * shows neither and the server refuses their content; once the server records the user's
 * purchase, the detail lists them and their screens add their words to the user's learning.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class RootsAffixesTest {

    /** Starts the all-words test and answers its first word wrong, which opens the word's detail. */
    static View openWordDetail(Application app, StubServer server) throws Exception {
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, ReviewActivity.newSpecialReviewIntent(app)).setup().get();
        ViewGroup quiz = (ViewGroup) review.findViewById(R.id.view_choice);
        waitFor(() -> quiz.getVisibility() == View.VISIBLE);
        // The quizzed word is read from the screen so its definition can be looked up on the
        // server.
        String word = ((TextView) quiz.findViewById(R.id.content)).getText().toString();
        String meaning = server.state.find("words", "content", word).get("definition_cn").getAsString().replace(" ", "");
        ViewGroup choices = (ViewGroup) quiz.findViewById(R.id.layout_choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            ViewGroup choice = (ViewGroup) choices.getChildAt(i);
            // Child 2 of each choice holds the meaning; spaces are removed on both sides before
            // comparing, and the first choice that differs is clicked, a wrong answer.
            if (!((Button) choice.getChildAt(2)).getText().toString().replace(" ", "").equals(meaning)) {
                choice.performClick();
                break;
            }
        }
        View explore = review.findViewById(R.id.view_explore);
        // A wrong answer brings up the explore view with the word's detail.
        waitFor(() -> explore.getVisibility() == View.VISIBLE);
        return explore;
    }

    /** The word's learning row on the server, or null. */
    private static JsonObject learning(StubServer server, long userId, long wordId) {
        // Scans the user's learnings rows for the word's object_id; null when the word is not
        // being learned.
        for (JsonObject row : server.state.findAll("learnings", "user_id", userId)) {
            if (row.get("object_id").getAsLong() == wordId) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void rootsAndAffixesShowOnlyToTheOwnerOfTheirApplets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WordTestTest.startLearning(app, "rosa");
        long userId = UserStore.getUserId(app);
        View explore = openWordDetail(app, server);
        // Neither section shows before the purchases exist.
        assertEquals(View.GONE, explore.findViewById(R.id.roots_container).getVisibility());
        assertEquals(View.GONE, explore.findViewById(R.id.container_affix).getVisibility());
        // The server gives the roots only to the applet's owner: others get the word without them.
        assertTrue(RootsService.getInstance(app).fetchVocabRoots(Collections.singletonList(7L))
                .toBlocking().single().get(7L).get("roots").roots.isEmpty());

        // The purchases, recorded on the server by the test, reach the app with its next sync.
        for (String code : new String[]{"roots", "affixes"}) {
            // One row per applet code, with identical fields for both.
            JsonObject owned = new JsonObject();
            owned.addProperty("user_id", userId);
            owned.addProperty("code_name", code);
            owned.addProperty("state", 2);
            owned.addProperty("own_state", 2);
            owned.addProperty("days_remain", 30);
            server.state.insert("user_applets", owned);
        }
        // The rows on the server reach the app only with this sync.
        WordTestTest.sync(app);
        // Reopened, because the earlier detail was built before the sync.
        explore = openWordDetail(app, server);
        ViewGroup roots = (ViewGroup) explore.findViewById(R.id.container_inner_roots);
        assertEquals(1, roots.getChildCount());
        String affixes = ((TextView) explore.findViewById(R.id.learning_affixes)).getText().toString();
        // The text itself is the failure message, so a failing run shows what was listed.
        assertTrue(affixes, affixes.contains(" > "));

        roots.getChildAt(0).performClick();
        // The explore view's context is the ReviewActivity, which records the started intent.
        Intent open = shadowOf((android.app.Activity) explore.getContext()).getNextStartedActivity();
        assertEquals(RootsActivity.class.getName(), open.getComponent().getClassName());
        RootsActivity rootsScreen = Robolectric.buildActivity(RootsActivity.class, open).setup().get();
        ViewGroup representatives = (ViewGroup) rootsScreen.findViewById(R.id.representative_list);
        // Representative words load from the server; word 5 is expected to join the learnings
        // after its add button.
        waitFor(() -> representatives.getChildCount() == 1);
        assertEquals("academic", ((TextView) representatives.getChildAt(0).findViewById(R.id.word)).getText().toString());
        representatives.getChildAt(0).findViewById(R.id.btn_add).performClick();
        waitFor(() -> learning(server, userId, 5) != null);
        assertTrue(learning(server, userId, 5) != null);

        explore.findViewById(R.id.learning_affixes).performClick();
        open = shadowOf((android.app.Activity) explore.getContext()).getNextStartedActivity();
        assertEquals(AffixesActivity.class.getName(), open.getComponent().getClassName());
        AffixesActivity affixesScreen = Robolectric.buildActivity(AffixesActivity.class, open).setup().get();
        View tree = affixesScreen.findViewById(R.id.affixes_view);
        // The add button exists only once the tree has loaded, so the wait polls for the view
        // itself.
        waitFor(() -> tree.findViewById(R.id.add_word) != null);
        tree.findViewById(R.id.add_word).performClick();
        // Adding from the affix tree creates the learning row for word 4.
        waitFor(() -> learning(server, userId, 4) != null);
        assertTrue(learning(server, userId, 4) != null);
    }

    @Test
    public void definitionsOpenedByTheToggleStayListedForTheNextWordsDefinitions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View explore = openWordDetail(app, WordTestTest.startLearning(app, "ned"));
        // A fresh view object bound to the detail's en_definition view.
        EnDefinitionViewImpl definitions = new EnDefinitionViewImpl((android.app.Activity) explore.getContext(),
                explore.findViewById(R.id.en_definition));
        // The toggle is clicked before showWords, which must keep it selected and the definitions
        // container shown.
        explore.findViewById(R.id.btn_en_definition).performClick();
        definitions.showWords(Arrays.asList("cat"), Arrays.asList("/kæt/"), Arrays.asList("n."), Arrays.asList("a small animal"));
        assertTrue(explore.findViewById(R.id.btn_en_definition).isSelected());
        assertEquals(View.VISIBLE, explore.findViewById(R.id.container_en_definitions).getVisibility());
    }
}
