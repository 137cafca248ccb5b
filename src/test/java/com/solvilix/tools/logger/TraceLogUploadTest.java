/*
 * Sends one trace record through TraceLogClient to a local HTTP server and checks both sides. On
 * the server side it checks the form body and User-Agent that arrived; on the client side it
 * checks the data field unwrapped from the reply envelope.
 */
package com.solvilix.tools.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.solvilix.tools.logger.common.api.response.TraceLogClient;
import com.solvilix.tools.logger.http.RetrofitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class TraceLogUploadTest {

    @Test
    public void uploadsATraceRecordAsFormFields() throws Exception {
        // Filled on the server's thread and read after the blocking call returns. It is an array
        // because the handler lambda can only capture effectively final locals.
        String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/eslog/log/", exchange -> {
            // The \A delimiter makes Scanner return the whole body as one token. That token is
            // URL-decoded as a whole, so the assertion below compares the decoded form.
            received[0] = URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
            received[1] = exchange.getRequestHeaders().getFirst("User-Agent");
            byte[] reply = "{\"status_code\":0,\"msg\":\"\",\"data\":{\"saved\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            RetrofitManager.defaultBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            // screens tracked earlier in this JVM (BottomNaviTracker) may have built the client for the old URL
            java.lang.reflect.Field client = TraceLogClient.class.getDeclaredField("instance");
            client.setAccessible(true);
            client.set(null, null);
            Application app = RuntimeEnvironment.getApplication();

            // toBlocking().single() waits for the one value the call emits. The handler fills
            // received before it sends its reply, so both entries are set by the time the
            // assertions run.
            JsonElement data = TraceLogClient.getInstance(app)
                    .reportLog("words", "{\"type\":\"launch_screen\"}", "sig").toBlocking().single();

            assertEquals(1, data.getAsJsonObject().get("saved").getAsInt());
            assertEquals("app_key=words&field_data={\"type\":\"launch_screen\"}&signature=sig", received[0]);
            assertTrue(received[1].startsWith("bayAgent/1.1 Android/"));
        } finally {
            server.stop(0);
        }
    }
}
