/*
 * Checks the comment-and-reply round trip between two users. The author posts, a second user
 * comments, and the author's message screen lists that comment. A reply sent from there must
 * arrive in the commenter's own message list, linked to the comment it answers. Each logIn
 * switches whose requests the shared API client makes, so the order of sign-ups and logins carries
 * the test.
 */
package com.solvilix.bay.biz.studyroom;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.message.activity.StudyRoomMessageActivity;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostComment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A comment on the user's post shows in the study-room messages, and a reply from there reaches its writer. */
@RunWith(RobolectricTestRunner.class)
@Config
public class StudyRoomMessageTest {

    @Test
    public void aCommentOnMyPostIsAMessageAndMyReplyReachesItsWriter() throws Exception {
        String author = CommunityUser.signUp("author");
        Application app = CommunityUser.logIn(author);
        String postId = StudyRoomApi.getInstance(app).createPost("Week one", "Three hundred words.",
                new ArrayList<>(), new ArrayList<String>()).toBlocking().single().id;
        // The comment below is posted as this new sign-up, and the final checks rely on that.
        String commenter = CommunityUser.signUp("commenter");
        StudyRoomPostComment comment = new StudyRoomPostComment();
        comment.content = "Well done, keep going!";
        StudyRoomApi.getInstance(app).createComment(postId, comment).toBlocking().single();

        CommunityUser.logIn(author);
        Activity messages = CommunityUser.start(StudyRoomMessageActivity.class, new Intent(app, StudyRoomMessageActivity.class));
        // Both the comment text and the commenter's username must be shown before the reply
        // controls are used.
        await(() -> texts(messages).contains("Well done, keep going!") && texts(messages).contains(commenter));

        messages.findViewById(R.id.layout_studyroom_message_reply).performClick();
        ((EditText) messages.findViewById(R.id.edit_studyroom_comment)).setText("Thank you!");
        messages.findViewById(R.id.iv_studyroom_send_comment).performClick();
        // The comment input is hidden once the reply is sent, which is the signal that the send
        // finished.
        await(() -> !messages.findViewById(R.id.edit_studyroom_comment).isShown());

        CommunityUser.logIn(commenter);
        // Polls as the commenter until the reply arrives, and then the first message is expected
        // to be the reply, with the original comment as its comment's parent.
        await(() -> !StudyRoomApi.getInstance(app).getMessageList(1, 1, 10).toBlocking().single().objects.isEmpty());
        List<StudyRoomMessage> toCommenter = StudyRoomApi.getInstance(app).getMessageList(1, 1, 10).toBlocking().single().objects;
        assertEquals("Thank you!", toCommenter.get(0).content);
        assertEquals("Well done, keep going!", toCommenter.get(0).comment.parent.content);
    }
}
