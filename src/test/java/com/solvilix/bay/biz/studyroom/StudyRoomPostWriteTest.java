/*
 * Sends posts through the real writer screen and checks what the server then lists. The write
 * helper starts the writer, waits for any loaded text, overwrites title and content and sends from
 * the bar. New posts and edits both go through that helper. A last test round-trips post markdown
 * through the writer's converter without any screen.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownConverter;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A post written (and then edited) in the writer the study room's pages open, sent from the writer's bar, is listed by the server. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomPostWriteTest {

    /**
     * Every call waits for the writer to finish, so the server holds the post before the caller
     * reads it back.
     */
    private static StudyRoomPostWriteActivity write(Application app, android.content.Intent intent, String title, String content) throws Exception {
        StudyRoomPostWriteActivity writer = CommunityUser.start(StudyRoomPostWriteActivity.class, intent);
        // The wait ends at once when the intent's mode is 1 or absent. Otherwise it holds until
        // the post's text has loaded, so a late load cannot overwrite the typed text.
        await(() -> ((EditText) writer.findViewById(R.id.content)).getText().toString().length() > 0 || intent.getIntExtra("mode", 1) == 1);
        ((EditText) writer.findViewById(R.id.title)).setText(title);
        ((EditText) writer.findViewById(R.id.content)).setText(content);
        CommunityUser.tapBarItem(writer, R.id.send);
        await(writer::isFinishing);
        return writer;
    }

    @Test
    public void aWrittenPostIsListedByTheServerAndItsEditReplacesIt() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("writer"));
        String me = String.valueOf(UserStore.getUserId(app));

        write(app, StudyRoomPostWriteActivity.createIntent(app, null), "Day one", "Fifty new words today.");
        StudyRoomPost listed = StudyRoomApi.getInstance(app).getUserPosts(me, 1, 10).toBlocking().single().objects.get(0);
        assertEquals("Day one", listed.title);
        assertEquals("Fifty new words today.", listed.digest);
        // The new post must also head the main feed, which lists newest first.
        assertEquals(listed.id, StudyRoomApi.getInstance(app).getMainPosts(1, 10).toBlocking().single().objects.get(0).id);

        write(app, StudyRoomPostWriteActivity.createIntentForEdit(app, listed.id), "Day one", "Sixty new words today.");
        // getPostContent returns the full body, which now holds the edited text.
        assertEquals("Sixty new words today.", StudyRoomApi.getInstance(app).getPostContent(listed.id).toBlocking().single().content);
    }

    @Test
    public void anEditedPostKeepsItsTag() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("tagger"));
        // The image list is passed as null here, with one tag that the edit below never touches.
        String id = StudyRoomApi.getInstance(app).createPost("Day two", "Forty words.", null,
                java.util.Arrays.asList("阅读")).toBlocking().single().id;

        write(app, StudyRoomPostWriteActivity.createIntentForEdit(app, id), "Day two", "Forty-five words.");
        // Sending the edit must not drop the tag the post was created with.
        assertEquals("阅读", StudyRoomApi.getInstance(app).getPostContent(id).toBlocking().single().tags.get(0).name);
    }

    @Test
    public void aPostWithAnImageKeepsItsLinesWhenOpenedAndSentAgain() {
        // the writer parses the post's markdown into blocks and writes the blocks back when sent
        String content = "Before the picture.\n![Image/300/200](https://img.example/a.png)\nAfter it.";
        // The parsed blocks must write back to the exact input: a text line, an image line with
        // its size in the alt text, and a text line, joined by single newlines.
        assertEquals(content, MarkdownConverter.toMarkdown(MarkdownConverter.parseMarkdown(content)));
    }
}
