/*
 * Switches one notification off and the check-in reminder on through the settings screens, then
 * reads both back from their client services to confirm the server kept them.
 */
package com.solvilix.words.setting;

import static com.solvilix.words.wordbook.WordbookScreensTest.newUser;
import static com.solvilix.words.learning.LearningTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.api.notification.NotificationService;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.biz.checkin.http.CheckinClient;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The words settings' notification screen and its check-in reminder, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationSettingsTest {

    @Test
    public void aNotificationSwitchedOffAndTheCheckinReminderSwitchedOnReachTheServer() throws Exception {
        Application app = newUser("notified");
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ViewGroup rows = settings.findViewById(R.id.notification_setting_container);
        // The container fills once the server's list has loaded; five children are expected, and
        // child 1 must be the row labelled as the system notification.
        waitFor(() -> rows.getChildCount() == 5);
        assertEquals("系统通知", ((TextView) rows.getChildAt(1).findViewById(R.id.notification)).getText().toString());
        ((SwitchCompat) rows.getChildAt(1).findViewById(R.id.notification_disable)).setChecked(false);
        // The toast signals that the unsubscribe call has finished, so the server is queried only
        // after it.
        waitFor(() -> "取消订阅!".equals(ShadowToast.getTextOfLatestToast()));
        for (Notification n : NotificationService.getInstance(app).getSubscribedNotifications().toBlocking().single()) {
            // Every notification whose event is not system must still be subscribed; the system
            // one must not.
            assertEquals(!"system".equals(n.notification.event), n.subscribed);
        }

        settings.findViewById(R.id.checkin_reminder_container).performClick();
        // The click only queues an intent, and the reminder screen is built from that intent.
        CheckinNotificationActivity reminder = Robolectric.buildActivity(CheckinNotificationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView time = reminder.findViewById(R.id.notify_time);
        // The time text fills once the reminder has loaded, so the switch's off state is read only
        // after that.
        waitFor(() -> time.getText().length() > 0);
        SwitchCompat checkin = reminder.findViewById(R.id.checkin_disable);
        assertFalse(checkin.isChecked());
        checkin.setChecked(true);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Turning the reminder on shows the daily time text, and the client's read of the reminder
        // must return hour 21.
        assertEquals("每天21:00", time.getText().toString());
        assertEquals(21, CheckinClient.obtain(app).getCheckinRemind().toBlocking().single().hour);
    }
}
