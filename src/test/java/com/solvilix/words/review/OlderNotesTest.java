/*
 * Tests the older notes screen of a word, built straight from NoteActivity.newIntent with the
 * user's notes and the word as JSON. The first test checks that the own-notes tab shows the passed
 * note at once. It also checks that the shared tab fills from the stub server's notes for the
 * word, and that the create button starts the editor with the word id. The second test writes a
 * note in the editor and checks the trimmed text and the user id on the server. It then hands the
 * editor's result back to the notes screen, which must list the note as the user's own. The list
 * helper finds each tab's ListView through the fragment manager.
 */
package com.solvilix.words.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.model.Model;
import com.solvilix.words.R;
import com.solvilix.words.model.NoteContent;
import com.solvilix.words.model.NoteData;
import com.solvilix.words.model.VocabularyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

/**
 * The older notes screen of a word, opened with the intent its review screen builds: the user's
 * own notes in the first tab, the notes that the server holds for the word in the shared tab, and
 * the create button opens the note editor for the word, whose note the server then holds and the
 * screen lists as the user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class OlderNotesTest {

    @Test
    public void notesOfAWordAreListedFromTheServer() throws Exception {
        Application app = CommunityUser.logIn("alice");
        StubServer server = StubServer.start();
        // The stub server's note count for word 1 is what the shared tab must end up listing.
        int notes = server.state.findAll("notes", "vocabulary_id", 1).size();

        VocabularyData word = new VocabularyData();
        word.setVocabularyId(1);
        NoteData own = new NoteData();
        own.getNoteContentList().add(new NoteContent().setId(900).setContent("my own note"));
        Intent intent = NoteActivity.newIntent(app, 7, Model.toJson(own), Model.toJson(word));
        // setup() runs create, start and resume, so the pager's fragments exist before they are
        // looked up.
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();

        // The pager starts on the first tab, the user's own notes.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.container)).getCurrentItem());
        ListView mine = list(screen, NoteListFragment.class);
        // The own note comes from the intent's JSON and is listed without any server call.
        assertEquals("my own note", mine.getItemAtPosition(0));
        final ListView shared = list(screen, SharedNoteFragment.class);
        // Shared notes load asynchronously, so the test waits until the count matches the
        // server's.
        Waits.until(() -> shared.getCount() == notes);
        // The first shared row is the content of the stub note with id 1.
        assertEquals(server.state.find("notes", "id", 1).get("content").getAsString(), shared.getItemAtPosition(0));

        screen.findViewById(R.id.container_create_note).performClick();
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoteCreateActivity.class.getName(), create.getComponent().getClassName());
        // The default of -1 makes a missing word id fail the assert.
        assertEquals(1, create.getLongExtra("vacabulary_id", -1));
    }

    @Test
    public void aNoteWrittenFromTheScreenIsStoredAndListedAsTheUsersOwn() throws Exception {
        Application app = CommunityUser.logIn("alice");
        StubServer server = StubServer.start();
        VocabularyData word = new VocabularyData();
        word.setVocabularyId(4);
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class,
                NoteActivity.newIntent(app, 9, Model.toJson(new NoteData()), Model.toJson(word))).setup().get();

        screen.findViewById(R.id.container_create_note).performClick();
        NoteCreateActivity editor = Robolectric.buildActivity(NoteCreateActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.note_content)).setText(" my note on the word ");
        // The note is submitted through the options menu item, as a toolbar tap would do.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.create_note));
        // The editor closes once the note has been sent, and only then is the server state read.
        Waits.until(editor::isFinishing);
        JsonObject stored = server.state.find("notes", "vocabulary_id", 4);
        assertEquals("my note on the word", stored.get("content").getAsString());
        // The note must be stored under the logged-in user's id.
        assertEquals(UserStore.getUserId(app), stored.get("user_id").getAsLong());

        // The result is handed back by hand because both activities were built separately, so
        // nothing routes the editor's result to the notes screen.
        screen.onActivityResult(NoteActivity.REQUEST_CREATE_NOTE, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        // Idling the main looper lets the screen apply the result before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("my note on the word", list(screen, NoteListFragment.class).getItemAtPosition(0));
    }

    /**
     * Returns the root view of the first fragment of the given type, cast to ListView. Returns
     * null if no such fragment is attached.
     */
    private static ListView list(NoteActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView();
            }
        }
        return null;
    }
}
