package com.solvilix.words.learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.sync.SyncWorker;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.learning.sync.service.receiver.SyncServiceReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** Signs a user in against the server stand-in and runs SyncService as the home starts it. */
public final class LearningTestSupport {

    public static StubServer server;

    /** Signs up a user of its own for the test, signs in and takes the word book into learning. */
    public static Application newLearner(String name, long bookId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = WordTestTest.signUp(app, name);
        WordbookService.getInstance(app).subscribeWordbook(bookId).toBlocking().single();
        return app;
    }

    /**
     * Starts SyncService with the intent startSync sends, reporting its progress, until done holds
     * and the sync task has run to its end.
     */
    public static void sync(Application app, final List<Integer> progress, Callable<Boolean> done) throws Exception {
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
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).get();
        // done may hold before the service has taken its request (the answers uploaded meanwhile,
        // another task's progress): its task, not yet subscribed, would then run into the next test
        Collection<?> queue = ReflectionHelpers.getField(service, "taskQueue");
        waitFor(() -> done.call() && queue.isEmpty());
        awaitSyncTasks();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Waits until no sync task runs: a task is subscribed to SyncWorker events from its start to its
     * end. A task left running would go on in the next test, as that test's signed-in user.
     */
    public static void awaitSyncTasks() throws Exception {
        waitFor(() -> !EventBus.getDefault().hasSubscriberForEvent(SyncWorker.class));
    }

    /** Today's review answered known, as the study session records it, waiting to be uploaded. */
    public static void saveKnownAnswer(long userId, long reviewId) {
        ReviewSyncData answer = new ReviewSyncData();
        answer.setId(reviewId);
        answer.setReviewStatus(1);
        answer.setRetention(1);
        answer.setDeltaSeconds(12);
        ReviewSyncCache.getInstance().save(userId, answer);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The shown view whose text is exactly text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
