/*
 * Exercises the older check-in screens against the stub server. Each test first calls signIn,
 * which signs a user up and registers the check-in services in the shared ServiceRegistry so that
 * CheckinSdk can be looked up. Some tests then seed a past check-in row with checkedIn. Screens
 * are built with Robolectric.buildActivity(...).setup(), and checks wait with await because their
 * data arrives asynchronously. Dates come from today() in one fixed zone, so the strings the test
 * writes and the ones it compares agree.
 */
package com.solvilix.community.checkin;

import static org.junit.Assert.assertEquals;
import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.signUp;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.community.R;
import com.solvilix.community.model.Checkin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** The older check-in screens: the calendar, a made-up day (also from a notice's make-up list), the bell list. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCheckinTest {

    private Application signIn() throws Exception {
        signUp("checker");
        // Every test goes through signIn, so this registration comes before each CheckinSdk lookup
        // below.
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        return RuntimeEnvironment.getApplication();
    }

    /** A check-in the server already holds for the signed-in user, days before today. */
    private void checkedIn(Application app, int daysAgo) throws Exception {
        // The row is inserted straight into checkin_logs, bypassing the app. It holds the user's
        // id, a date printed by LocalDate.toString as yyyy-MM-dd, an empty note, a day count of 1
        // and no tasks.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", UserStore.getUserId(app));
        row.addProperty("date", today().minusDays(daysAgo).toString());
        row.addProperty("note", "");
        row.addProperty("checkin_days_num", 1);
        row.add("tasks", new JsonArray());
        server().insert("checkin_logs", row);
    }

    private static State server() throws Exception {
        return StubServer.start().state;
    }

    private static LocalDate today() {
        // A fixed zone keeps every date this test builds on the same calendar day, whatever the
        // machine's default zone is.
        return LocalDate.now(ZoneId.of("Asia/Shanghai"));
    }

    @Test
    public void theCalendarShowsTheServersCheckins() throws Exception {
        Application app = signIn();
        // Blocks until the SDK's call for today's log completes, so that request has reached the
        // stub before the calendar is built.
        ServiceRegistry.getInstance().get(CheckinSdk.class).getTodayCheckinLog(app).toBlocking().single();

        // as the home's check-in days open it (LearningViewImpl)
        final Activity calendar = Robolectric.buildActivity(CheckinCalendarActivity.class,
                new Intent(app, CheckinCalendarActivity.class)).setup().get();
        final TextView days = (TextView) calendar.findViewById(R.id.checkin_days);
        await(() -> "1".contentEquals(days.getText()));
        // The month label is the month number plus a suffix character; in March, for example, it
        // is "3" followed by the suffix.
        assertEquals((today().getMonthValue()) + "月", ((TextView) calendar.findViewById(R.id.monthCenter)).getText().toString());
    }

    @Test
    public void aMissedDayIsMadeUpOnTheServer() throws Exception {
        Application app = signIn();
        checkedIn(app, 3);
        // With the seeded check-in 3 days back, yesterday is a missed day. It is passed as the
        // date to make up, together with 0 and an empty task list.
        final String missed = today().minusDays(1).toString();

        final CheckinMakeUpActivity makeUp = Robolectric.buildActivity(CheckinMakeUpActivity.class,
                CheckinMakeUpActivity.newIntent(app, missed, 0, new ArrayList<Checkin.Task>())).setup().get();
        // The panel fragment's arrival is taken as the point where the make-up has been handled;
        // the user's server rows are scanned after that.
        await(() -> makeUp.getSupportFragmentManager().findFragmentById(R.id.panel) != null);
        boolean madeUp = false;
        for (JsonObject log : server().findAll("checkin_logs", "user_id", UserStore.getUserId(app))) {
            // Because of the OR-accumulation, any one of the user's rows carrying the missed date
            // is enough.
            madeUp |= log.get("date").getAsString().equals(missed);
        }
        assertTrue(madeUp);
    }

    @Test
    public void theBellListOffersTheMissedDaysToMakeUp() throws Exception {
        Application app = signIn();
        checkedIn(app, 3);

        // as the calendar's notification item opens it
        final CheckinBellListActivity bell = Robolectric.buildActivity(CheckinBellListActivity.class,
                new Intent(app, CheckinBellListActivity.class)).setup().get();
        final ViewPager pager = (ViewPager) bell.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The tab strip's first child holds the tab views; the third of these, at index 2, carries
        // the label checked here.
        assertEquals("补打卡", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) bell.findViewById(R.id.sliding_tabs))
                .getChildAt(0)).getChildAt(2).findViewById(R.id.tab_label)).getText().toString());
        pager.setCurrentItem(2);
        // Idling the main looper runs the pending page change, so the make-up page's fragment
        // exists before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment page : bell.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last MakeupCheckinFragment found, and other pages leave list
            // unchanged. That page's root view is the ListView itself.
            list = page instanceof MakeupCheckinFragment ? (ListView) page.getView() : list;
        }
        final ListView days = list;
        // A check-in 3 days ago leaves two missed days, today minus 2 and today minus 1. The first
        // row is the older one, as the date assertion below shows.
        await(() -> days.getCount() == 2);

        // getView with a null convertView builds a fresh row from the adapter, so its go_checkin
        // button can be clicked without the list having laid out any children.
        days.getAdapter().getView(0, null, days).findViewById(com.solvilix.biz.checkin.R.id.go_checkin).performClick();
        Intent next = shadowOf(bell).getNextStartedActivity();
        assertEquals(CheckinMakeUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(today().minusDays(2).toString(), next.getStringExtra("date"));
    }

    @Test
    public void aNoticesMakeUpListMakesUpAMissedDay() throws Exception {
        Application app = signIn();
        checkedIn(app, 3);

        // as the notice 补签 opens it (NotificationBaseActivity)
        final Activity makeUp = Robolectric.buildActivity(com.solvilix.biz.checkin.CheckinMakeUpListActivity.class,
                ServiceRegistry.getInstance().get(CheckinSdk.class).getMakeupIntent(app)).setup().get();
        final ListView days = (ListView) ((android.view.ViewGroup) makeUp.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> days.getCount() == 2);
        days.getAdapter().getView(0, null, days).findViewById(com.solvilix.biz.checkin.R.id.go_checkin).performClick();
        await(() -> days.getCount() == 1);
        // Index 1 expects findAll to return the seeded row first and the made-up row second.
        assertEquals(today().minusDays(2).toString(), server().findAll("checkin_logs", "user_id", UserStore.getUserId(app)).get(1).get("date").getAsString());
    }

    @Test
    public void theBellListShowsItsThreeTabsWithNoDayToMakeUp() throws Exception {
        // No check-in is seeded here, so there is no day to make up, yet the last page's title
        // must still be the make-up one.
        final CheckinBellListActivity bell = Robolectric.buildActivity(CheckinBellListActivity.class,
                new Intent(signIn(), CheckinBellListActivity.class)).setup().get();
        final ViewPager pager = (ViewPager) bell.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null);
        assertEquals("补打卡", pager.getAdapter().getPageTitle(pager.getAdapter().getCount() - 1));
    }

    @Test
    public void theCheckinListShowsTheUsersDiary() throws Exception {
        Application app = signIn();
        checkedIn(app, 2);

        // as the profile's check-ins open it (UserProfileActivity)
        final CheckinListActivity list = Robolectric.buildActivity(CheckinListActivity.class,
                CheckinListActivity.newIntent(app, UserStore.getUserId(app))).setup().get();
        await(() -> list.getSupportFragmentManager().findFragmentById(R.id.container) != null
                && ((ListView) list.getSupportFragmentManager().findFragmentById(R.id.container).getView()).getCount() == 1);
        ListView diary = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The adapter's items are CheckinLog objects, and their date field holds the same
        // yyyy-MM-dd string.
        assertEquals(today().minusDays(2).toString(), ((com.solvilix.biz.checkin.sdk.v3.CheckinLog) diary.getItemAtPosition(0)).date);
    }

    @Test
    public void theCheckinScreenShowsTodaysCheckinOnceMade() throws Exception {
        Application app = signIn();
        CheckinSdk sdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        sdk.getTodayCheckinLog(app).toBlocking().single();

        final com.solvilix.biz.checkin.CheckinActivity checkin = Robolectric.buildActivity(
                com.solvilix.biz.checkin.CheckinActivity.class, sdk.getCheckinIntent(app)).setup().get();
        // instanceof is false for null, so the wait keeps polling while the panel is still absent.
        await(() -> checkin.getSupportFragmentManager().findFragmentById(R.id.panel) instanceof CheckedInFragment);
        assertEquals("打卡成功", checkin.getSupportActionBar().getTitle().toString());
    }
}
