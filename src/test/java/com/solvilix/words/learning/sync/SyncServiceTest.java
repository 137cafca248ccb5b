package com.solvilix.words.learning.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.learning.sync.service.receiver.SyncServiceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * SyncService, started as the home starts it: it takes today's words from the server into the
 * local caches, reporting its progress to a SyncServiceReceiver, and uploads the answers recorded
 * since, which the server then counts as learnt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncServiceTest {

    @Test
    public void syncDownloadsTodaysWordsAndUploadsAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer server = StubServer.start();
        SBClient.setPinnerEnable(app, false);
        UserStore.saveUser(app, UserConverter.fromUserV3(
                V3BayUserService.getInstance(app).login(app, "carol", "carol-words").toBlocking().single()));
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        new AppletModule().registerServices(ServiceRegistry.getInstance());
        WordbookService.getInstance(app).subscribeWordbook(2).toBlocking().single();
        final long userId = UserStore.getUserId(app);

        final List<Integer> progress = new ArrayList<>();
        runSync(app, progress, () -> progress.contains(100));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        List<TodayReview> today = TodayReviewCache.getInstance().get(userId);
        assertEquals(4, today.size());
        for (TodayReview review : today) {
            assertEquals(0, review.status);
            assertTrue(ReviewCache.getInstance().contains(userId, review.reviewId));
        }

        ReviewSyncData answer = new ReviewSyncData();
        answer.setId(today.get(0).reviewId);
        answer.setReviewStatus(1);
        answer.setRetention(1);
        answer.setDeltaSeconds(30);
        ReviewSyncCache.getInstance().save(userId, answer);
        runSync(app, new ArrayList<Integer>(), () -> ReviewSyncCache.getInstance().getAll(userId).isEmpty());

        assertTrue(ReviewSyncCache.getInstance().getAll(userId).isEmpty());
        JsonObject learning = server.state.find("learnings", "id", today.get(0).reviewId);
        assertEquals(1, learning.get("status").getAsInt());
        JsonObject book = server.state.find("user_wordbooks", "user_id", userId);
        assertTrue(book.getAsJsonArray("learned_ids").contains(learning.get("object_id")));
    }

    /** Starts the service with the intent startSync sends and waits until done holds. */
    private static void runSync(Application app, final List<Integer> progress, Callable<Boolean> done) throws Exception {
        SyncServiceReceiver receiver = new SyncServiceReceiver();
        receiver.setListener(new SyncServiceReceiver.SyncListener() {
            @Override public void onStat() { }
            @Override public void onStatus(int status) { }
            @Override public void onProgress(int p) { progress.add(p); }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        SyncService.startSync(app);
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(SyncService.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }
}
