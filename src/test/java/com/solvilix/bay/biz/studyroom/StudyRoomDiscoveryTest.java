/*
 * Robolectric tests sign up and log in a community user and create tagged posts through the study
 * room API. They then open the discovery, tag and search screens and check which titles and tags
 * each shows. Screens are checked by waiting until the text gathered from their views contains, or
 * lacks, the expected strings. Tags are followed by clicking whichever view shows the tag's text
 * through the click helper, and the intents this starts are taken from the application and
 * launched by the test.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomDiscoveryActivity;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomSearchActivity;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The discovery page's hot tags and posts, a tag's page, and the search of posts. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomDiscoveryTest {

    @Test
    public void aTagOfTheDiscoveryPageOpensItsPostsAndTheSearchFindsAPost() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("discoverer"));
        // toBlocking().single() waits for each create call to finish, so both posts exist before
        // any screen asks for them.
        StudyRoomApi.getInstance(app).createPost("Tenses on one page", "Past, present, future.", new ArrayList<>(), Arrays.asList("grammar")).toBlocking().single();
        StudyRoomApi.getInstance(app).createPost("Articles", "A, an and the.", new ArrayList<>(), Arrays.asList("grammar")).toBlocking().single();

        Activity discovery = CommunityUser.start(StudyRoomDiscoveryActivity.class, StudyRoomDiscoveryActivity.createIntent(app));
        await(() -> texts(discovery).contains("grammar"));
        click(discovery.getWindow().getDecorView(), "grammar");
        // The click only queues an intent; CommunityUser.next hands it back so the test can check
        // its target and launch it.
        Intent tagIntent = CommunityUser.next(app);
        assertEquals(StudyRoomTagDetailActivity.class.getName(), tagIntent.getComponent().getClassName());
        Activity tag = CommunityUser.start(StudyRoomTagDetailActivity.class, tagIntent);
        await(() -> texts(tag).contains("Tenses on one page") && texts(tag).contains("Articles"));

        // the SDK opens a tag by its name, as a post's tag and the study room's URLs do
        Activity byName = CommunityUser.start(StudyRoomTagDetailActivity.class,
                ServiceRegistry.getInstance().get(StudyRoomService.class).createTagIntent(app, "grammar"));
        await(() -> texts(byName).contains("Articles") && texts(byName).contains("grammar"));

        StudyRoomSearchActivity search = CommunityUser.start(StudyRoomSearchActivity.class, new Intent(app, StudyRoomSearchActivity.class));
        EditText input = (EditText) search.findViewById(R.id.et_studyroom_toobar_search);
        input.setText("tenses");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Searching "tenses" must list the matching post and leave out the other grammar post, so
        // the hit and the miss are awaited together.
        await(() -> texts(search).contains("Tenses on one page") && !texts(search).contains("Articles"));
    }

    @Test
    public void anotherTagOfAPostOnATagPageOpensThatTagsPosts() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("tagger"));
        StudyRoomApi.getInstance(app).createPost("Idioms in a week", "One a day.", new ArrayList<>(), Arrays.asList("idioms", "phrases")).toBlocking().single();
        StudyRoomApi.getInstance(app).createPost("Phrasal verbs", "Get up, give up.", new ArrayList<>(), Arrays.asList("phrases")).toBlocking().single();

        // An ActivityController is used instead of CommunityUser.start so a new intent can later
        // be delivered to this same instance.
        ActivityController<StudyRoomTagDetailActivity> page = Robolectric.buildActivity(StudyRoomTagDetailActivity.class,
                ServiceRegistry.getInstance().get(StudyRoomService.class).createTagIntent(app, "idioms")).setup();
        await(() -> texts(page.get()).contains("Idioms in a week"));
        click(page.get().getWindow().getDecorView(), "phrases");
        // the page is on top, so the system hands the tag's SINGLE_TOP intent to it
        page.newIntent(CommunityUser.next(app));
        // Two intents are taken in turn: the first goes to the open page through newIntent, after
        // which the page must be finishing, and the second opens the phrases page.
        assertTrue(page.get().isFinishing());
        Activity phrases = CommunityUser.start(StudyRoomTagDetailActivity.class, CommunityUser.next(app));
        // The phrases page must list both posts tagged phrases, including the one that also
        // carries idioms.
        await(() -> texts(phrases).contains("Phrasal verbs") && texts(phrases).contains("Idioms in a week"));
    }

    /**
     * Walks the view tree depth first, looking for a TextView whose text equals the given text
     * exactly. When it finds one, it climbs from that view through its parents to the nearest one
     * with a click listener and returns that view's performClick result, so a label inside a
     * clickable row clicks the row. A match with no clickable ancestor does not stop the search,
     * which goes on among siblings. The walk returns false when nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
