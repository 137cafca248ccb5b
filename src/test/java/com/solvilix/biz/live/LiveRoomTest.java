package com.solvilix.biz.live;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.live.activity.LiveRoomActivity;
import com.solvilix.biz.live.sdk.LiveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The live room as RealWordsApplication joins it: LiveModule registers LiveService, which reports
 * a room's state from the server stand-in and opens LiveRoomActivity on the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LiveRoomTest {

    private Application app;
    private LiveService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        new LiveModule().register(ServiceRegistry.getInstance());
        service = ServiceRegistry.getInstance().get(LiveService.class);
    }

    @Test
    public void reportsWhetherARoomIsOnAir() {
        assertTrue(service.fetchRoomState(app, "lr101").toBlocking().single().isOpen());
        assertFalse(service.fetchRoomState(app, "lr102").toBlocking().single().isOpen());
    }

    @Test
    public void theRoomScreenShowsTheRoomOnAir() throws Exception {
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                service.createIntent(app, "lr101", "t0k3n")).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.live_room_status);
        await(() -> status.getText().length() > 0);
        assertEquals("四级高频词串讲 · 王老师",
                ((TextView) activity.findViewById(R.id.live_room_title)).getText().toString());
        assertEquals("直播中", status.getText().toString());
    }
}
