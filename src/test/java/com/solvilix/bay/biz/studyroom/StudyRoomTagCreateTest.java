/*
 * Creates a tag from the writer's tag screen and sends a post carrying it. The first test goes
 * from the writer's tags button to the tag screen, where the tag is created on the server, and
 * back to the writer, whose post must carry the tag. The second test presses Enter in the tag
 * input and checks that exactly one tag is made. Both tests keep the writer running while the tag
 * screen is in front, because the tag screen's result is delivered back to it.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.solvilix.R;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.bay.biz.studyroom.tagcreate.activity.StudyRoomTagCreateActivity;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The writer's tag screen creates a tag on the server, and the post goes out with it. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomTagCreateTest {

    @Test
    public void aTagCreatedInTheTagScreenIsHeldByTheServerAndTagsThePost() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("tagger"));
        StudyRoomPostWriteActivity writer = CommunityUser.start(StudyRoomPostWriteActivity.class, StudyRoomPostWriteActivity.createIntent(app, null));
        // The tags button starts the tag screen, and its intent is taken from the start queue
        // below.
        writer.findViewById(R.id.tags).performClick();
        Intent intent = CommunityUser.next(app);
        assertEquals(StudyRoomTagCreateActivity.class.getName(), intent.getComponent().getClassName());

        StudyRoomTagCreateActivity tags = CommunityUser.start(StudyRoomTagCreateActivity.class, intent);
        EditText input = (EditText) tags.findViewById(R.id.et_studyroom_tag_create_input);
        input.setText("phrasal");
        // The Done editor action submits the typed tag.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The tag showing in the list and the input being cleared together mark the creation as
        // done.
        await(() -> texts(tags).contains("phrasal") && input.getText().length() == 0);
        assertEquals("phrasal", StudyRoomApi.getInstance(app).getTag("phrasal").toBlocking().single().name);
        // Sending from the tag screen hands the chosen tags back to the writer, which shows each
        // with a leading "#".
        tags.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        await(() -> texts(writer).contains("#phrasal"));

        ((EditText) writer.findViewById(R.id.content)).setText("Look up, look after, look into.");
        // No title is set, so the post goes out with content and tag only.
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        await(writer::isFinishing);
        StudyRoomPost post = StudyRoomApi.getInstance(app).getUserPosts(String.valueOf(UserStore.getUserId(app)), 1, 10).toBlocking().single().objects.get(0);
        assertEquals("phrasal", post.tags.get(0).name);
    }

    @Test
    public void theEnterKeyCreatesTheTypedTagOnce() throws Exception {
        Application app = CommunityUser.logIn(CommunityUser.signUp("enterer"));
        StudyRoomPostWriteActivity writer = CommunityUser.start(StudyRoomPostWriteActivity.class, StudyRoomPostWriteActivity.createIntent(app, null));
        writer.findViewById(R.id.tags).performClick();
        StudyRoomTagCreateActivity tags = CommunityUser.start(StudyRoomTagCreateActivity.class, CommunityUser.next(app));
        EditText input = (EditText) tags.findViewById(R.id.et_studyroom_tag_create_input);
        input.setText("idiom");
        // A full key press sends both a down and an up event. The test checks that the pair makes
        // one tag, not one per event.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await(() -> texts(tags).contains("idiom") && input.getText().length() == 0);
        // Twenty rounds of running the main looper with a 50 ms pause, about one second in all,
        // give a second creation time to appear before the count.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The typed tag must appear exactly once among the screen's texts.
        assertEquals(1, texts(tags).stream().filter("idiom"::equals).count());
    }
}
