/*
 * Checks that the older community LogService uploads an urgent message and then clears it from
 * LogCache. The service is started through LogService.start; its intent is read back from the
 * shadow application and created with Robolectric. A LogMessageEvent carrying a unique mark is
 * then posted on the event bus. The test polls the stub server's logs table for that mark and
 * checks the row's type. It then polls the cache until it is empty, and destroys the service in
 * finally.
 */
package com.solvilix.community.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.model.LogMessage;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.community.event.LogMessageEvent;
import com.solvilix.community.util.LogCache;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** The old community log service uploads an urgent log message and then forgets it. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    @Test
    public void uploadsAnUrgentMessageToTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer server = StubServer.start();
        SBClient.setPinnerEnable(app, false);
        LogService.start(app);
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<LogService> service = Robolectric.buildService(LogService.class, intent).create();
        try {
            // nanoTime makes the mark unique per run, so only this test's row can match.
            String mark = "mark" + System.nanoTime();
            EventBusUtils.post(new LogMessageEvent(new LogMessage("community_log", true,
                    Collections.<String, Object>singletonMap("mark", mark))));

            JsonObject row = null;
            // One deadline serves both polling loops, so together they wait at most 60 seconds.
            long end = System.currentTimeMillis() + 60000;
            while (row == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                for (JsonObject r : server.state.table("logs")) {
                    // Rows whose info is missing or not an object are skipped rather than throwing
                    // on getAsJsonObject.
                    JsonObject info = r.get("info") != null && r.get("info").isJsonObject() ? r.getAsJsonObject("info") : null;
                    if (info != null && info.has("mark") && info.get("mark").getAsString().equals(mark)) { // other tests' app logs share the table
                        row = r;
                    }
                }
            }
            // If the deadline passes with no match, row is still null here and the test fails on
            // this dereference.
            assertEquals("community_log", row.get("type").getAsString());
            List<LogMessage> cached = LogCache.load(app);
            while (!cached.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                cached = LogCache.load(app);
            }
            assertTrue(cached.isEmpty());
        } finally {
            // The service is destroyed whether or not the assertions above pass.
            service.destroy();
        }
    }
}
