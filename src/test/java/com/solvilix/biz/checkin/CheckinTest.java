package com.solvilix.biz.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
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
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Today's check-in through the registered CheckinSdk and the check-in screen, read back from the calendar logs. */
@RunWith(RobolectricTestRunner.class)
@Config
public class CheckinTest {

    private CheckinSdk login(Application app, String name) throws Exception {
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        V3BayUserService v3 = V3BayUserService.getInstance(app);
        UserStore.saveUser(app, UserConverter.fromUserV3(v3.login(app, name, name + "-words").toBlocking().single()));
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        return ServiceRegistry.getInstance().get(CheckinSdk.class);
    }

    @Test
    public void aCheckinThroughTheSdkIsInTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckinSdk sdk = login(app, "bob");
        String userId = String.valueOf(UserStore.getUserId(app));
        assertEquals(CheckinStatus.NOT_YET_CHECKIN, sdk.getCheckinStatus(app).toBlocking().single().status);

        CheckinLog today = sdk.getTodayCheckinLog(app).toBlocking().single();

        List<CheckinLog> logs = CheckinV3ApiClient.getInstance(app).getCheckinLogs(userId, 1).toBlocking().single().objects;
        assertEquals(1, logs.size());
        assertEquals(today.date, logs.get(0).date);
        assertEquals(sdk.getCheckinDate(app).toBlocking().single().sessionDate, today.date);
        assertEquals(CheckinStatus.HAVE_CHECKIN, sdk.getCheckinStatus(app).toBlocking().single().status);
        assertEquals(1, sdk.getDaysNum(app, userId).toBlocking().single().checkinDaysTotal);
    }

    @Test
    public void theCheckinScreenChecksInAndTheCalendarScreenShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckinSdk sdk = login(app, "carol");
        Activity checkin = Robolectric.buildActivity(CheckinActivity.class, sdk.getCheckinIntent(app)).setup().get();
        for (int i = 0; i < 300 && checkin.findViewById(R.id.checkin) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        checkin.findViewById(R.id.checkin).performClick();
        for (int i = 0; i < 300 && !checkin.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(checkin.isFinishing());

        Activity calendar = Robolectric.buildActivity(CheckinDetailActivity.class,
                sdk.getCalendarIntent(app, String.valueOf(UserStore.getUserId(app)))).setup().get();
        ListView list = (ListView) ((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 300 && list.getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CheckinLog log = (CheckinLog) list.getItemAtPosition(0);
        assertEquals(sdk.getCheckinDate(app).toBlocking().single().sessionDate, log.date);
    }
}
