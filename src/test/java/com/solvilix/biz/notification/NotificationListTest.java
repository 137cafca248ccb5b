/*
 * Drives the notification screen, its settings screen and the notification poll against the stub
 * server, with each test first creating users through MessageInboxTest.twoUsers.
 * recipientOfAMessage sends a short message and signs in as its recipient, so the current user has
 * a notification waiting; click waits for a row's type text and returns the intent the click
 * started. Two NotificationService types are in play: this package's own, started as an Android
 * service for the poll, and the API one, which the assertions query with blocking single() calls.
 */
package com.solvilix.biz.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.message.MessageActivity;
import com.solvilix.biz.message.MessageInboxTest;
import com.solvilix.biz.message.MessageRouterRegistrar;
import com.solvilix.biz.message.http.MessageService;
import com.solvilix.biz.misc.message.NotificationsMessage;
import com.solvilix.sentence.SentenceUser;
import com.solvilix.sentence.activity.SentenceNotificationActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The notification screen (NotificationBaseActivity, as the sentence module's subclass shows it) and
 * its settings and the notification poll: a short message gives its recipient a notification, a click on it opens
 * the inbox, and opening the inbox clears it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class NotificationListTest {

    @Test
    public void aMessageNotificationOpensTheInboxAndIsClearedOnTheServer() throws Exception {
        Application app = recipientOfAMessage("单词打卡");
        ActivityController<SentenceNotificationActivity> screen = Robolectric.buildActivity(
                SentenceNotificationActivity.class, new Intent(app, SentenceNotificationActivity.class)).setup();
        // The match is on the row's R.id.type label 私信, not on the message body, because click
        // compares only that view's text.
        Intent next = click(screen.get(), "私信");
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());

        // Opening the inbox is what clears the notification on the server; the await keeps polling
        // the API until its list is empty, and assertTrue fails if await reports false.
        SentenceUser.start(MessageActivity.class, next);
        assertTrue(SentenceUser.await(() -> com.solvilix.api.notification.NotificationService.getInstance(app)
                .getNotifications().toBlocking().single().isEmpty()));
        // Takes the screen through pause, stop and destroy in the order Android would.
        screen.pause().stop().destroy();
    }

    @Test
    public void aDictionaryNotificationOnTheSentenceScreenOpensTheAppletStore() throws Exception {
        MessageInboxTest.twoUsers();
        Application app = RuntimeEnvironment.getApplication();
        // The notification row is written straight into the server's user_notifications table for
        // the signed-in user, not produced by any action, and is marked uncleared.
        JsonObject n = new JsonObject();
        n.addProperty("user_id", UserStore.getUserId(app));
        n.addProperty("notification_id", 4);
        n.addProperty("content", "词典还有三天到期");
        n.addProperty("cleared", false);
        StubServer.start().state.insert("user_notifications", n);
        ActivityController<SentenceNotificationActivity> screen = Robolectric.buildActivity(
                SentenceNotificationActivity.class, new Intent(app, SentenceNotificationActivity.class)).setup();

        Intent next = click(screen.get(), "词典到期");
        // The expected target comes from the registered AppletService, and only the component is
        // compared, so action and extras may differ.
        Intent store = ServiceRegistry.getInstance().get(AppletService.class).getStoreIntent(app);
        assertEquals(store.getComponent(), next.getComponent());
        screen.pause().stop().destroy();
    }

    @Test
    public void thePollHandsTheUsersNotificationsToTheHome() throws Exception {
        Application app = recipientOfAMessage("今晚八点");
        // start only records the service intent under Robolectric; the test takes that intent from
        // the shadow application and calls onHandleIntent on this thread, so the poll has finished
        // before the event is read.
        NotificationService.start(app);
        Intent poll = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationService.class, poll).create().get().onHandleIntent(poll);

        // The poll's result arrives as a sticky event; removing it returns the event and also
        // keeps it from being seen by a later test.
        NotificationsMessage message = EventBus.getDefault().removeStickyEvent(NotificationsMessage.class);
        List<Notification> got = message.getNotifications();
        assertEquals(1, got.size());
        assertEquals("message.receive_message", got.get(0).notification.event);
        // The content is the body passed to recipientOfAMessage, not the message title 你好.
        assertEquals("今晚八点", got.get(0).content);
    }

    @Test
    public void aNotificationSwitchedOffAndAReminderTimeReachTheServer() throws Exception {
        MessageInboxTest.twoUsers();
        Application app = RuntimeEnvironment.getApplication();
        NotificationSettingActivity settings = SentenceUser.start(NotificationSettingActivity.class,
                new Intent(app, NotificationSettingActivity.class));
        // The rows load asynchronously, so the scan only starts once the 私信 row is on screen.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(settings).contains("私信")));
        android.view.ViewGroup rows = (android.view.ViewGroup) settings.findViewById(R.id.notification_setting_container);
        // Every row is scanned, and only the one named 私信 has its notification_disable button
        // unchecked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView name = (android.widget.TextView) rows.getChildAt(i).findViewById(R.id.notification_name);
            if (name.getText().toString().equals("私信")) {
                ((android.widget.CompoundButton) rows.getChildAt(i).findViewById(R.id.notification_disable)).setChecked(false);
            }
        }
        // The lambda returns false while message.receive_message is missing from the subscribed
        // list, so await keeps polling until the server lists it as unsubscribed.
        assertTrue(SentenceUser.await(() -> {
            for (Notification n : com.solvilix.api.notification.NotificationService.getInstance(app)
                    .getSubscribedNotifications().toBlocking().single()) {
                if (n.notification.event.equals("message.receive_message")) {
                    return !n.subscribed;
                }
            }
            return false;
        }));

        // The reminder time reaches the server as minutes after midnight: 8 hours and 30 minutes
        // give 8 × 60 + 30 = 510.
        settings.onTimeSet(8, 30);
        // The wechat_reminds row is looked up once, by the user's id, and the await below re-reads
        // time_point from that same object.
        JsonObject remind = StubServer.start().state.find("wechat_reminds", "user_id", UserStore.getUserId(app));
        assertTrue(SentenceUser.await(() -> remind.get("time_point").getAsInt() == 510));
        assertTrue(remind.get("is_enable").getAsBoolean());
    }

    /** A new user who has just got a short message, signed in, with the MessageSdk registered. */
    private static Application recipientOfAMessage(String body) throws Exception {
        // The message is sent before signing in as users[1], so the notification is already on the
        // server when the recipient's session begins.
        String[] users = MessageInboxTest.twoUsers();
        Application app = RuntimeEnvironment.getApplication();
        MessageService.getInstance(app).sendMessage(users[1], "你好", body).toBlocking().single();
        SentenceUser.login(users[1], false);
        // Registers the message module's routes with the shared ServiceRegistry before any screen
        // is opened.
        new MessageRouterRegistrar().registerRouter(ServiceRegistry.getInstance());
        return app;
    }

    /** Clicks the row that shows the text, once listed, and returns the screen it starts. */
    private static Intent click(SentenceNotificationActivity screen, String text) throws Exception {
        // Waits until the text appears anywhere on the screen before scanning the list, because
        // the rows arrive after setup.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(screen).contains(text)));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.biz_notification_list);
        // Only the list's attached children are visited. Rows without an R.id.type view are
        // skipped, and every row whose type equals the text is clicked, not just the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView type = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.type);
            if (type != null && text.equals(type.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // Returns the next activity intent recorded for the application, which the caller then
        // opens or compares.
        return SentenceUser.next((Application) screen.getApplicationContext());
    }
}
