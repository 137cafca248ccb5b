/*
 * Each test stores a review record in ReviewCache and opens NoteDetailActivity for one word, then
 * polls the ListView's count as notes load from the server. A note is written by building
 * NoteCreateActivity from the intent the create button started, setting its text and selecting the
 * create_note menu item; the editor finishing marks the end of the save. The second test deletes
 * through the long-press dialog to reach the empty state before writing again.
 */
package com.solvilix.words.learning;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.words.learning.ExampleTestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.R;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.utils.StoragePaths;
import com.solvilix.words.learning.note.NoteCreateActivity;
import com.solvilix.words.learning.note.NoteDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * A word's notes: the detail screen lists the notes the server holds for the word, its create
 * button opens the note editor, and a note written there is stored by the server and shows in the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class NoteTest {

    @Test
    public void aNoteWrittenFromTheWordsNotesIsStoredAndListed() throws Exception {
        Application app = logIn("alice");
        NoteDetailActivity detail = openNotes(app, 7, 1, "abandon");
        ListView list = (ListView) detail.findViewById(R.id.list);
        // The word is the list's header, the server's two notes follow it.
        waitFor(() -> list.getCount() == 3);
        assertEquals(3, list.getCount());
        assertEquals("a + band + on: leave the band behind", ((NoteContent) list.getItemAtPosition(1)).getContent());

        detail.findViewById(R.id.create_note).performClick();
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals(NoteCreateActivity.class.getName(), create.getComponent().getClassName());
        NoteCreateActivity editor = Robolectric.buildActivity(NoteCreateActivity.class, create).setup().get();
        ((EditText) editor.findViewById(R.id.note_content)).setText("  ban: a ban leaves things behind ");
        // Selecting the item directly runs the create action without an options menu being shown.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.create_note));
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // Read back from the server: the stored text has lost the leading and trailing spaces
        // typed above.
        List<Note> mine = BdcNoteService.getInstance(app).getMyNotesByVocabulary(1).toBlocking().single();
        assertEquals(1, mine.size());
        assertEquals("ban: a ban leaves things behind", mine.get(0).content);
        waitFor(() -> list.getCount() == 4);
        // Position 1 is the first note after the header, so the new note is listed ahead of the
        // two earlier ones, making four entries.
        assertEquals("ban: a ban leaves things behind", ((NoteContent) list.getItemAtPosition(1)).getContent());
    }

    @Test
    public void aNoteWrittenAfterTheWordsLastNoteWasDeletedShowsInTheList() throws Exception {
        // A different review and word from the first test, so this word starts with no notes.
        NoteDetailActivity detail = openNotes(logIn("alice"), 8, 2, "ability");
        ListView list = (ListView) detail.findViewById(R.id.list);
        View empty = detail.findViewById(R.id.no_note);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        writeNote(detail, "ability: able to do it");
        // getCount includes the header; also waiting for two laid-out children ensures the row
        // view read below exists.
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);

        // The note is deleted from its long-press menu, which leaves the word without notes.
        list.getChildAt(1).findViewById(R.id.container).performLongClick();
        // The latest dialog is the row's long-press menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.operation_delete).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Only the header is left.
        assertEquals(1, list.getCount());

        writeNote(detail, "ability: a skill");
        waitFor(() -> list.getCount() == 2);
        // After the empty state, the new note still shows, with the empty view hidden and the list
        // shown again.
        assertEquals("ability: a skill", ((NoteContent) list.getItemAtPosition(1)).getContent());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Opens the notes of a word with its learning record, as the sync stores it for today's words. */
    private static NoteDetailActivity openNotes(Application app, long reviewId, long wordId, String word) throws Exception {
        // Directories are created before ReviewCache.save writes for this user.
        StoragePaths.createUserDirs(UserStore.getUserId(app));
        Review review = new Review();
        review.id = reviewId;
        review.contentId = wordId;
        ReviewCache.getInstance().save(UserStore.getUserId(app), review);
        // The JSON extra carries the word id as plan_id and the word as description.
        Intent intent = NoteDetailActivity.createIntent(app, reviewId, null,
                "{\"plan_id\": " + wordId + ", \"description\": \"" + word + "\"}");
        return Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
    }

    /** Writes a note in the editor that the notes screen's create button opens. */
    private static void writeNote(NoteDetailActivity detail, String text) throws Exception {
        detail.findViewById(R.id.create_note).performClick();
        NoteCreateActivity editor = Robolectric.buildActivity(NoteCreateActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.note_content)).setText(text);
        // Selecting the menu item saves without showing the menu; the wait below ends once the
        // editor is finishing.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.create_note));
        waitFor(editor::isFinishing);
    }
}
