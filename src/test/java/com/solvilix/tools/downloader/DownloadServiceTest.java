/*
 * Checks the download path end to end against a local HTTP server. A task is submitted through
 * DownloadTasks, and the service start it queues on the application is taken and run by hand. The
 * test then waits for the listener's onComplete before reading the written file. A second test
 * builds the service on its own and checks the notification it goes to the foreground with.
 */
package com.solvilix.tools.downloader;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class DownloadServiceTest {

    @Test
    public void downloadsAServedFileInTheBackground() throws Exception {
        byte[] body = "abandon\nability\n".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and the URL below reads it back from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/books/cet4.txt", exchange -> {
            // HEAD gets headers only: a length of -1 tells HttpServer that no body follows, while
            // the GET reply declares the body's exact length (7 + 1 + 7 + 1 = 16 bytes).
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // a relative path: FileSaver writes under the directory part without its prefix, which
            // is the same place on a device, whose working directory is "/"
            File target = new File("target/downloads/books/cet4.txt");
            target.delete();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/books/cet4.txt";
            DownloadTask task = new DownloadTask.Builder().setUrls(Collections.singletonList(url))
                    .setPath(target.getPath()).build();
            CountDownLatch completed = new CountDownLatch(1);
            // Every listener call other than onComplete is ignored and answered with null;
            // onComplete releases the latch the test waits on.
            DownloadListener listener = (DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{DownloadListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onComplete")) completed.countDown();
                        return null;
                    });

            shadowOf(app).clearStartedServices(); // the services the application's start queued (its media check) are not this test's
            DownloadTasks.submitTasks(app, Collections.singletonList(task), "books", listener);
            // With the queue cleared, the test expects the next queued start to be the one
            // submitTasks asked for. It is run as the system would: create, then one start command
            // with startId 1.
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

            // await polls the condition, so this line returns only once onComplete has counted the
            // latch down to 0.
            await(() -> completed.getCount() == 0); // the download completes
            assertEquals("abandon\nability\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theServiceGoesToTheForegroundWithANotificationTheSystemAccepts() {
        // Only create runs here, so the test expects onCreate alone to go to the foreground. Its
        // notification must have a small icon and a channel registered with the
        // NotificationManager.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertNotNull(notification.getSmallIcon());
    }
}
