package com.solvilix.biz.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.message.http.MessageService;
import com.solvilix.sentence.SentenceUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The inbox as the mine tab opens it (MessageSdk from the registry, as MessageRouterRegistrar
 * registers it): it lists the conversations the server holds, and a reply written there reaches the
 * other user.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class MessageInboxTest {

    @Test
    public void theInboxFromTheMessageSdkListsAMessageSentToTheUser() throws Exception {
        String[] users = twoUsers();
        Application app = RuntimeEnvironment.getApplication();
        MessageService.getInstance(app).sendMessage(users[1], "周末背单词", "一起吗").toBlocking().single();

        MessageActivity inbox = openInbox(users[1]);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(inbox).contains("周末背单词")));
        assertTrue(SentenceUser.texts(inbox).contains("我的短信"));
    }

    @Test
    public void aReplyFromTheInboxReachesTheOtherUserAndTheConversationIsLeft() throws Exception {
        String[] users = twoUsers();
        Application app = RuntimeEnvironment.getApplication();
        MessageService.getInstance(app).sendMessage(users[1], "明天考试", "加油").toBlocking().single();

        MessageActivity inbox = openInbox(users[1]);
        ListView list = (ListView) inbox.findViewById(R.id.short_message_list);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(inbox).contains("明天考试")));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ShortMessageReplyActivity.class.getName(), next.getComponent().getClassName());

        ShortMessageReplyActivity reply = SentenceUser.start(ShortMessageReplyActivity.class, next);
        ((EditText) reply.findViewById(R.id.input_box_content)).setText("谢谢，你也加油");
        reply.findViewById(R.id.input_box_send).performClick();
        long id = next.getLongExtra("id", 0);
        assertTrue(SentenceUser.await(() -> MessageService.getInstance(app).fetchReplies(id)
                .toBlocking().single().size() == 2));
        assertEquals("谢谢，你也加油", MessageService.getInstance(app).fetchReplies(id).toBlocking().single().get(1).body);
        assertTrue(SentenceUser.await(() -> CommunityUser.texts(reply).stream().anyMatch(t -> t.startsWith("谢谢，你也加油"))));
        // leaving it ends the avatars' image requests, which the rows' own tags leave in place
        SentenceUser.closeScreens();
        assertTrue(reply.isDestroyed());
    }

    /** The screen that a tap on an item of the home's mine tab (WordsUserViewImpl) starts. */
    public static Intent fromTheMineTab(Application app, int item) throws Exception {
        com.solvilix.biz.common.BizActivity home = SentenceUser.start(com.solvilix.biz.common.BizActivity.class,
                new Intent(app, com.solvilix.biz.common.BizActivity.class));
        new com.solvilix.words.home.user.WordsUserViewImpl(home).finishRefresh().findViewById(item).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Two new users, the sender and the recipient; the sender is signed in. */
    public static String[] twoUsers() throws Exception {
        Application app = SentenceUser.login("inbox", true);
        String second = UserStore.getUser(app).username;
        SentenceUser.login("sender", true);
        return new String[]{UserStore.getUser(app).username, second};
    }

    /** Signs the user in again and opens the inbox from the mine tab (through the MessageSdk). */
    static MessageActivity openInbox(String username) throws Exception {
        Application app = SentenceUser.login(username, false);
        new MessageRouterRegistrar().registerRouter(ServiceRegistry.getInstance());
        return SentenceUser.start(MessageActivity.class, fromTheMineTab(app, R.id.menu_message));
    }
}
