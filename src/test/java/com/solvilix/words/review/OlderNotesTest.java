package com.solvilix.words.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The older notes screen of a word, opened with the intent its review screen builds: the user's
 * own notes in the first tab, the notes that the server holds for the word in the shared tab, and
 * the create button opens the note editor for the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class OlderNotesTest {

    @Test
    public void notesOfAWordAreListedFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer server = StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll();
        UserStore.saveUser(app, UserConverter.fromUserV3(
                V3BayUserService.getInstance(app).login(app, "alice", "alice-words").toBlocking().single()));

        VocabularyData word = new VocabularyData();
        word.setVocabularyId(1);
        NoteData own = new NoteData();
        own.getNoteContentList().add(new NoteContent().setId(900).setContent("my own note"));
        Intent intent = NoteActivity.newIntent(app, 7, Model.toJson(own), Model.toJson(word));
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();

        assertEquals(0, ((ViewPager) screen.findViewById(R.id.container)).getCurrentItem());
        ListView mine = list(screen, NoteListFragment.class);
        assertEquals("my own note", mine.getItemAtPosition(0));
        final ListView shared = list(screen, SharedNoteFragment.class);
        Waits.until(() -> shared.getCount() == 2);
        assertEquals(server.state.find("notes", "id", 1).get("content").getAsString(), shared.getItemAtPosition(0));

        screen.findViewById(R.id.container_create_note).performClick();
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoteCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(1, create.getLongExtra("vacabulary_id", -1));
    }

    private static ListView list(NoteActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView();
            }
        }
        return null;
    }
}
