package com.solvilix.sentence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.CommunityUser;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.dao.SentenceCache;
import com.solvilix.sentence.dao.TodayReviewCache;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.activity.InitActivity;
import com.solvilix.sentence.service.SyncService;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.manifest.ActivityData;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.IntentFilterData;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test helper: a signed-in user of the sentence module (a new account, or a seeded one), with the
 * SDKs the module looks up registered as the words app registers them, and waits on the main
 * looper.
 */
public class SentenceUser {

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public static Application login(String name, boolean signUp) throws Exception {
        if (signUp) {
            CommunityUser.signUp(name);
        } else {
            CommunityUser.logIn(name);
        }
        Application app = RuntimeEnvironment.getApplication();
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        new AppletModule().registerServices(ServiceRegistry.getInstance());
        return app;
    }

    /**
     * Enters the module as the words home's family card does (InitActivity) and returns the home it
     * opens, the learning tab showing.
     */
    public static HomeActivity enterHome(Application app) throws Exception {
        start(InitActivity.class, new Intent(app, InitActivity.class));
        Intent home = next(app);
        return start(HomeActivity.class, home);
    }

    /**
     * Installs the sentence app's own manifest (src/main/sentence/AndroidManifest.xml), as installing
     * its apk would: the package's screens take that manifest's intent filters (the login-success
     * intent, com.solvilix.backhome ...), and none of the shared manifest's, which are the words app's.
     */
    public static void installAsItsOwnApp(Application app) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            pm.clearIntentFilterForActivity(new ComponentName(app, screen.name));
        }
        AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/sentence/AndroidManifest.xml"), null, null);
        for (ActivityData screen : manifest.getActivityDatas().values()) {
            for (IntentFilterData data : screen.getIntentFilters()) {
                IntentFilter filter = new IntentFilter();
                data.getActions().forEach(filter::addAction);
                data.getCategories().forEach(filter::addCategory);
                data.getSchemes().forEach(filter::addDataScheme);
                for (IntentFilterData.DataAuthority host : data.getAuthorities()) {
                    filter.addDataAuthority(host.getHost().replace("${applicationId}", app.getPackageName()), host.getPort());
                }
                pm.addIntentFilterForActivity(new ComponentName(app, screen.getName()), filter);
            }
        }
    }

    /** Runs the SyncService that the learning tab started, until today's sentences are stored. */
    public static void runSync(Application app, HomeActivity home) throws Exception {
        final Intent[] sync = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(SyncService.class.getName())) {
                    sync[0] = i;
                }
            }
            return sync[0] != null;
        });
        Robolectric.buildService(SyncService.class, sync[0]).create().startCommand(0, 1);
        final TextView today = (TextView) home.findViewById(R.id.learning_today_number);
        final long userId = UserStore.getUserId(app);
        await(() -> {
            List<TodayReview> reviews = TodayReviewCache.getInstance().loadTodayReviews(userId);
            for (TodayReview r : reviews) {
                if (!SentenceCache.getInstance().hasSentence(r.sentenceId)) {
                    return false;
                }
            }
            return !reviews.isEmpty() && !today.getText().toString().equals("0");
        });
    }

    /** The texts of the shown text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the condition holds (or about thirty seconds pass). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The next activity started, or null. */
    public static Intent next(Application app) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Leaves the screens this test started, as the user leaving them does (finished, then
     * destroyed). Their requests end with them, so none answers into the next test: a home's
     * session start (check-in date, cache check, init requests) runs on past a test's checks.
     */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            Activity activity = screen.get();
            if (activity.getApplication() == RuntimeEnvironment.getApplication() && !activity.isDestroyed()) {
                activity.finish();
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
