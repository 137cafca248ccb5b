/*
 * Checks that a check-in reminder broadcast ends as a notification for a freshly signed-up user.
 * The test sets up the app context and the stub server, registers the check-in services and blocks
 * on a sign-up. It then sends the reminder intent with a JSON payload and polls the shadow
 * notification manager until a notification appears. Finally it checks that the notification's
 * title and text are the payload's title and alert fields.
 */
package com.solvilix.words.receiver;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

/**
 * The check-in reminder broadcast: a new user, not checked in today, gets the pushed reminder
 * as a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class CheckinRemindTest {

    @Test
    public void aUserNotYetCheckedInIsReminded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        // The check-in services go into the process-wide registry before the broadcast is sent.
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        // toBlocking().single() waits for the sign-up to finish, so the user exists before the
        // reminder arrives.
        AccountService.getInstance(app).signup("remi@mail.example", "remi-pass", "remi", null).toBlocking().single();

        // The payload's "title" becomes the notification title and its "alert" becomes the content
        // text, as the asserts below check.
        app.sendBroadcast(new Intent("com.solvilix.leancloud.checkin.remind")
                .putExtra("com.avos.avoscloud.Data", "{\"title\": \"打卡提醒\", \"alert\": \"今天还没有打卡\"}"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification may be posted later, so the test polls rather than checking once.
        await(() -> notifications.size() > 0);
        // Only the first posted notification is inspected.
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals("打卡提醒", shadowOf(reminder).getContentTitle());
        assertEquals("今天还没有打卡", shadowOf(reminder).getContentText());
    }
}
