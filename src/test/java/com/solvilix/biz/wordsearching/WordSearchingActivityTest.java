/*
 * Tests WordSearchingActivity with a fresh user for each test from SearchWordActivityTest.newUser.
 * Each test looks a word up through VocabularyClient, turns it into a Search with
 * VocabularyConverter, and builds the screen from newIntent with that Search. It then waits on
 * views filled from the server: the word and its definition, the notes for a word already being
 * learned, and the word panel opened from an example.
 */
package com.solvilix.biz.wordsearching;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.api.client.LearnRecordService;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.api.client.VocabularyClient;
import com.solvilix.biz.common.model.Search;
import com.solvilix.words.R;
import com.solvilix.words.convert.VocabularyConverter;
import com.solvilix.words.search.thiz.SearchWordActivityTest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older word-searching screen: it shows the word it is given and adds it to the user's
 * learning on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordSearchingActivityTest {

    @Test
    public void showsTheWordAndAddsItToLearning() throws Exception {
        Application app = SearchWordActivityTest.newUser("panel");
        Search umbrella = search(app, "umbrella");

        WordSearchingActivity activity = Robolectric.buildActivity(WordSearchingActivity.class,
                WordSearchingActivity.newIntent(app, umbrella)).setup().get();
        // Idles the main looper once so results posted during setup reach the views before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("umbrella", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.definition)).getText().toString().contains("伞"));

        activity.findViewById(R.id.search_result_add_word).performClick();
        LearnRecordService records = LearnRecordService.getInstance(app);
        // Waits until the server holds a learn record for the word. The first record's objectId
        // must then equal the Search's id.
        await(() -> !records.getLearnRecord(umbrella.id).toBlocking().single().isEmpty());
        assertEquals(umbrella.id, records.getLearnRecord(umbrella.id).toBlocking().single().get(0).objectId);
        // umbrella has no notes: the add still ends with the word shown as added
        await(() -> activity.findViewById(R.id.search_result_already_add).isShown());
    }

    @Test
    public void aWordBeingLearnedShowsTheNotesOfOthersWhenTheUserHasNone() throws Exception {
        Application app = SearchWordActivityTest.newUser("notes");
        Search abandon = search(app, "abandon");
        // Adds abandon to the user's learning before the screen opens and sets learningId from the
        // id in the server's reply, so the screen starts for a word being learned.
        abandon.learningId = SearchService.getInstance(app).addVocabulary(abandon.id).toBlocking().single()
                .getAsJsonObject().get("id").getAsLong();

        WordSearchingActivity activity = Robolectric.buildActivity(WordSearchingActivity.class,
                WordSearchingActivity.newIntent(app, abandon)).setup().get();
        ViewGroup notes = (ViewGroup) activity.findViewById(R.id.search_result_note_container);
        // Notes arrive asynchronously. The first note row holds another user's note, since this
        // new user wrote none.
        await(() -> notes.getChildCount() > 0);
        assertEquals("a + band + on: leave the band behind",
                ((TextView) notes.getChildAt(0).findViewById(R.id.note_content)).getText().toString());
    }

    @Test
    public void backWithTheWordPanelOpenClosesThePanelAndKeepsTheScreen() throws Exception {
        Application app = SearchWordActivityTest.newUser("back");
        WordSearchingActivity activity = Robolectric.buildActivity(WordSearchingActivity.class,
                WordSearchingActivity.newIntent(app, search(app, "umbrella"))).setup().get();
        ViewGroup examples = (ViewGroup) activity.findViewById(R.id.search_result_example_container);
        await(() -> examples.getChildCount() > 0);

        // A tap on the example's "umbrella" opens the word panel: the word a tap picks is handed to
        // the view's listener (the tap's position needs real text layout).
        WordSearchingView example = examples.getChildAt(0).findViewById(R.id.tv_example_en);
        // Reflection reaches the non-public wordClickListener field so the test can hand it a word
        // directly.
        Field tapped = WordSearchingView.class.getDeclaredField("wordClickListener");
        tapped.setAccessible(true);
        ((WordSearchingView.OnWordClickListener) tapped.get(example)).onWordClick(example, "umbrella");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The panel is added as a second child of the content frame, and waiting for child 1 to be
        // shown confirms it opened.
        await(() -> content.getChildCount() > 1 && content.getChildAt(1).isShown());

        // Back closes the panel first: it is hidden and the activity does not finish.
        activity.onBackPressed();
        assertFalse(content.getChildAt(1).isShown());
        assertFalse(activity.isFinishing());
    }

    /**
     * Fetches the vocabulary for word from the server, blocking, then converts it to a Vocabulary
     * and then to a Search, with null as toSearch's third argument.
     */
    private static Search search(Application app, String word) {
        return VocabularyConverter.toSearch(app, VocabularyConverter.toVocabulary(
                VocabularyClient.getInstance(app).getVocabulary(word).toBlocking().single()), null);
    }
}
