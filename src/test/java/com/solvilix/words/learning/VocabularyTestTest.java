/*
 * Drives the vocabulary test screen against StubServer: it signs a user up, opens the screen,
 * answers every row of the server's vocabulary_test_words table in that table's order, then checks
 * the points and comment shown, the progress line, the result row stored for the user and the
 * share menu item. The first three rows get their own Chinese definition and the rest get 不认识, so
 * the expected 3000 depends on those first three rows.
 */
package com.solvilix.words.learning;

import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.learning.vocabularytest.VocabularyTestActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The vocabulary-size test: each word is answered by picking its definition or "不认识", the ranks
 * go to the server, and the screen shows the vocabulary the server computed from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class VocabularyTestTest {

    @Test
    public void knownWordsGiveTheVocabularySizeTheServerKeeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WordTestTest.signUp(app, "vera");
        long userId = UserStore.getUserId(app);
        List<JsonObject> words = server.state.table("vocabulary_test_words");

        VocabularyTestActivity screen = Robolectric.buildActivity(VocabularyTestActivity.class,
                new Intent(app, VocabularyTestActivity.class)).setup().get();
        TextView word = (TextView) screen.findViewById(R.id.vocabulary_test_word);
        LinearLayout choices = (LinearLayout) screen.findViewById(R.id.vocabulary_test_choices);
        // The loop below reads the word and its choices, so it first waits until the choice
        // buttons have been added.
        waitFor(() -> choices.getChildCount() > 0);
        // The three most frequent words are known, the rest not.
        for (int i = 0; i < words.size(); i++) {
            JsonObject asked = words.get(i);
            // The screen must ask the words in the same order as the table's rows, or this check
            // fails on the first mismatch.
            assertEquals(asked.get("content").getAsString(), word.getText().toString());
            assertEquals(5, choices.getChildCount());
            String pick = i < 3 ? asked.get("definition_cn").getAsString() : "不认识";
            Button chosen = null;
            // If no button's text matches exactly, chosen stays null and the click below throws,
            // so a missing definition or 不认识 choice fails the test there.
            for (int c = 0; c < choices.getChildCount(); c++) {
                Button b = (Button) choices.getChildAt(c);
                if (pick.contentEquals(b.getText())) {
                    chosen = b;
                }
            }
            chosen.performClick();
        }

        TextView points = (TextView) screen.findViewById(R.id.vocabulary_test_points);
        // The result only becomes visible after the last answer has been handled, so the points
        // are read after this wait.
        waitFor(() -> points.getVisibility() == View.VISIBLE);
        // 500 + (1500 - 500) + (3000 - 1500): each known word counts the ranks down to the one before.
        assertEquals("3000", points.getText().toString());
        assertEquals("达到高中词汇水平", ((TextView) screen.findViewById(R.id.vocabulary_test_comment)).getText().toString());
        // The progress line must count every word answered and three known; 8 / 8 holds only if
        // the table has eight rows.
        assertTrue(((TextView) screen.findViewById(R.id.vocabulary_test_progress)).getText().toString().startsWith("8 / 8  认识 3"));
        // The server must also have stored the same points for this user, not only shown them.
        JsonObject kept = server.state.find("vocabulary_test_results", "user_id", userId);
        assertEquals(3000, kept.get("points").getAsInt());
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.share).isVisible());
    }
}
