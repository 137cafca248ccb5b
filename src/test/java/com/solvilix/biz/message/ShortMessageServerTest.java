/*
 * Sends a short message from alice to bob through the screens and checks bob's side.
 * MessageInboxTest.openInbox signs each user in and opens their inbox; the compose screen is
 * reached from the inbox bar and sent from its own bar. Bob's row for the message is found by
 * subject, checked as unread and from alice, and opened; MessageApi then confirms it is read.
 */
package com.solvilix.biz.message;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.message.http.MessageApi;
import com.solvilix.biz.message.sdk.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A short message composed from the inbox's bar item and sent from the new-message screen's bar
 * shows, unread, in the recipient's inbox, who opens and reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ShortMessageServerTest {

    @Test
    public void aMessageComposedFromTheInboxIsReadByItsRecipient() throws Exception {
        MessageActivity inbox = MessageInboxTest.openInbox("alice");
        // The bar item only records a started intent, so the compose screen is built from that
        // intent.
        CommunityUser.tapBarItem(inbox, R.id.write_message);
        Intent compose = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ShortMessageNewActivity.class.getName(), compose.getComponent().getClassName());
        ShortMessageNewActivity activity = CommunityUser.start(ShortMessageNewActivity.class, compose);
        ((EditText) activity.findViewById(R.id.recipient)).setText("bob");
        ((EditText) activity.findViewById(R.id.subject)).setText("今晚一起复习");
        ((EditText) activity.findViewById(R.id.content)).setText("八点见");
        CommunityUser.tapBarItem(activity, R.id.new_short_message);
        // Sending is done when the compose screen finishes, with RESULT_OK as its result.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        MessageActivity bobs = MessageInboxTest.openInbox("bob");
        ListView list = (ListView) bobs.findViewById(R.id.short_message_list);
        await(() -> texts(bobs).contains("今晚一起复习"));
        // The row is found by subject instead of being assumed at position 0, so bob's list need
        // not start with this message.
        int position = 0;
        while (!"今晚一起复习".equals(((Message) list.getAdapter().getItem(position)).subject)) {
            position++;
        }
        Message sent = (Message) list.getAdapter().getItem(position);
        assertEquals("alice", sent.participant.username);
        assertTrue(sent.isNew);
        list.performItemClick(null, position, 0);
        ShortMessageReplyActivity read = CommunityUser.start(ShortMessageReplyActivity.class,
                shadowOf(bobs).getNextStartedActivity());
        // Shown texts are trimmed before being compared with the sent content.
        await(() -> texts(read).stream().anyMatch(t -> t.trim().equals("八点见")));
        Application app = RuntimeEnvironment.getApplication();
        // Polls MessageApi, called after bob's sign-in, until the message with the same id is no
        // longer new, so opening it marked it read on the server.
        await(() -> MessageApi.getInstance(app).fetchShortMessages(1).toBlocking().single().messages.stream()
                .anyMatch(m -> m.id == sent.id && !m.isNew));
    }
}
