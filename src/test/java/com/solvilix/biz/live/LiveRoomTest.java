/*
 * Brings up the live module as the application would and exercises LiveService and
 * LiveRoomActivity against the stub server. Before each test, setUp initialises the app context
 * holder, starts the server, turns off pinning for the HTTP client, and registers LiveModule in
 * the shared ServiceRegistry. It then fetches the LiveService that the module placed there. Tests
 * ask the service for room states and for intents that open the room screen. The chat test opens
 * two screens on one room to see a sent message reach both and be stored once.
 */
package com.solvilix.biz.live;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static com.solvilix.biz.live.LiveRecordTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/**
 * The live room as RealWordsApplication joins it: LiveModule registers LiveService, which reports
 * a room's state from the server stand-in and opens LiveRoomActivity on the room, whose chat
 * comes through the room's socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LiveRoomTest {

    private Application app;
    private LiveService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppContextHolder is given the application before the HTTP client or the module is used.
        AppContextHolder.init(app);
        StubServer.start();
        // Pinning is turned off for the client, so its requests go through to the stub server.
        SBClient.setPinnerEnable(app, false);
        // Registration runs before every test, and it puts the LiveService that the next line
        // takes from the registry.
        new LiveModule().register(ServiceRegistry.getInstance());
        service = ServiceRegistry.getInstance().get(LiveService.class);
    }

    @Test
    public void reportsWhetherARoomIsOnAir() {
        // Room lr101 is on air and lr102 is not; toBlocking waits for each reply.
        assertTrue(service.fetchRoomState(app, "lr101").toBlocking().single().isOpen());
        assertFalse(service.fetchRoomState(app, "lr102").toBlocking().single().isOpen());
    }

    @Test
    public void theRoomScreenShowsTheRoomOnAir() throws Exception {
        // createIntent builds the room screen's Intent from the room id and token.
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                service.createIntent(app, "lr101", "t0k3n")).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.live_room_status);
        // The status text is set only after the room-state reply; waiting for any text avoids
        // reading it while empty.
        await(() -> status.getText().length() > 0);
        assertEquals("四级高频词串讲 · 王老师",
                ((TextView) activity.findViewById(R.id.live_room_title)).getText().toString());
        assertEquals("直播中", status.getText().toString());
    }

    @Test
    public void aMessageSentInTheRoomReachesEveryoneInItAndAnEmptyOneIsNotSent() throws Exception {
        logIn("alice");
        // Two screens on the same room act as two people in it, each with its own connection to
        // the room.
        LiveRoomActivity mine = Robolectric.buildActivity(LiveRoomActivity.class,
                service.createIntent(app, "lr101", "t0k3n")).setup().get();
        LiveRoomActivity other = Robolectric.buildActivity(LiveRoomActivity.class,
                service.createIntent(app, "lr101", "t0k3n")).setup().get();
        // Waits until both screens show the room's earlier messages.
        await(() -> shown(mine).contains("老师好") && shown(mine).contains("今天讲哪几个词？")
                && shown(other).contains("老师好"));
        assertFalse(shown(mine).contains("长难句什么时候开讲？"));
        // Counts the room's stored messages before sending, so exactly one more can be expected.
        int stored = StubServer.start().state.findAll("live_messages", "room_id", "lr101").size();

        EditText input = (EditText) mine.findViewById(R.id.live_room_input);
        // Spaces alone count as empty: a toast asks for content and nothing is sent.
        input.setText("   ");
        mine.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        input.setText("今天的作业是什么？");
        mine.findViewById(R.id.send).performClick();
        // The sent text must reach the other screen as well as the sender's.
        await(() -> shown(mine).contains("今天的作业是什么？") && shown(other).contains("今天的作业是什么？"));
        // It appears exactly once on the sender's own screen.
        assertEquals(1, Collections.frequency(shown(mine), "今天的作业是什么？"));
        RecyclerView messages = (RecyclerView) mine.findViewById(R.id.message_list);
        assertEquals(18, messages.getAdapter().getItemViewType(0)); // the newest, the user's own text
        // The row below it is another sender's text, type 17.
        assertEquals(17, messages.getAdapter().getItemViewType(1));
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
        // The server stored exactly one new message for the room.
        assertEquals(stored + 1, StubServer.start().state.findAll("live_messages", "room_id", "lr101").size());
    }
}
