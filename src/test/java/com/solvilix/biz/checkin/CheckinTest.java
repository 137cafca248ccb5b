/*
 * Checks today's check-in in three ways under Robolectric: through CheckinSdk directly, through
 * the check-in screen followed by the calendar screen, and through a check-in screen stopped
 * before its data arrives. The login helper logs a user in, registers the check-in services, and
 * returns the SDK from ServiceRegistry. The first test compares the SDK's log, session date,
 * status and day total with the logs read back from CheckinV3ApiClient. The second reads the first
 * row of the calendar's ListView. The third drives the activity lifecycle by hand with an
 * ActivityController.
 */
package com.solvilix.biz.checkin;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.common.UserStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Today's check-in through the registered CheckinSdk and the check-in screen, read back from the calendar logs. */
@RunWith(RobolectricTestRunner.class)
@Config
public class CheckinTest {

    /**
     * registerServices has to run before ServiceRegistry.get looks up CheckinSdk.
     */
    private CheckinSdk login(Application app, String name) throws Exception {
        logIn(name);
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        return ServiceRegistry.getInstance().get(CheckinSdk.class);
    }

    @Test
    public void aCheckinThroughTheSdkIsInTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckinSdk sdk = login(app, "bob");
        String userId = String.valueOf(UserStore.getUserId(app));
        // The status is read before getTodayCheckinLog, so the HAVE_CHECKIN checked below follows
        // from that call.
        assertEquals(CheckinStatus.NOT_YET_CHECKIN, sdk.getCheckinStatus(app).toBlocking().single().status);

        CheckinLog today = sdk.getTodayCheckinLog(app).toBlocking().single();

        // Page 1 of the user's logs is expected to hold exactly one entry, and its date must match
        // today's log.
        List<CheckinLog> logs = CheckinV3ApiClient.getInstance(app).getCheckinLogs(userId, 1).toBlocking().single().objects;
        assertEquals(1, logs.size());
        assertEquals(today.date, logs.get(0).date);
        assertEquals(sdk.getCheckinDate(app).toBlocking().single().sessionDate, today.date);
        assertEquals(CheckinStatus.HAVE_CHECKIN, sdk.getCheckinStatus(app).toBlocking().single().status);
        // One check-in gives a total of 1 day.
        assertEquals(1, sdk.getDaysNum(app, userId).toBlocking().single().checkinDaysTotal);
    }

    @Test
    public void theCheckinScreenChecksInAndTheCalendarScreenShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckinSdk sdk = login(app, "carol");
        Activity checkin = Robolectric.buildActivity(CheckinActivity.class, sdk.getCheckinIntent(app)).setup().get();
        await(() -> checkin.findViewById(R.id.checkin) != null);
        checkin.findViewById(R.id.checkin).performClick();
        // The test waits for the check-in screen to finish itself after the tap before opening the
        // calendar.
        await(checkin::isFinishing);

        Activity calendar = Robolectric.buildActivity(CheckinDetailActivity.class,
                sdk.getCalendarIntent(app, String.valueOf(UserStore.getUserId(app)))).setup().get();
        // The calendar's list is the first child of the content view, so it is reached by position
        // rather than by id.
        ListView list = (ListView) ((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getCount() > 0);
        // Row 0 holds a CheckinLog, and its date must be the session date that was just checked
        // in.
        CheckinLog log = (CheckinLog) list.getItemAtPosition(0);
        assertEquals(sdk.getCheckinDate(app).toBlocking().single().sessionDate, log.date);
    }

    @Test
    public void theCheckinScreenLeftWhileLoadingShowsItsPanelOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user of its own: a seeded one may have checked in today in another class's test.
        CheckinSdk sdk = login(app, CommunityUser.signUp("leaver"));
        ActivityController<CheckinActivity> screen = Robolectric.buildActivity(CheckinActivity.class,
                sdk.getCheckinIntent(app)).create().start().resume();
        // Stopping with saved state means the server's answer arrives after onSaveInstanceState.
        // The next wait checks that the panel fragment is still added while the screen is stopped.
        screen.pause().saveInstanceState(new Bundle()).stop(); // the user switches away before the answer comes
        await(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.panel) != null);
        // Restarting and resuming brings the screen back, and its check-in button then has to be
        // in the view tree.
        screen.restart().resume();
        await(() -> screen.get().findViewById(R.id.checkin) != null);
    }
}
