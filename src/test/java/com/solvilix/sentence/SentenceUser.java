package com.solvilix.sentence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.AppletModule;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test helper: a signed-in user of the sentence module (a new account, or a seeded one), with the
 * SDKs the module looks up registered as the words app registers them, and waits on the main
 * looper.
 */
public class SentenceUser {

    private static int count;

    public static Application login(String name, boolean signUp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        if (signUp) {
            name = name + (++count) + System.nanoTime() % 100000;
            AccountService.getInstance(app).signup(name + "@mail.example", name + "-words", name, null)
                    .toBlocking().single();
        }
        UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                .login(app, name, name + "-words").toBlocking().single()));
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        new AppletModule().registerServices(ServiceRegistry.getInstance());
        return app;
    }

    /** Runs the main looper until the condition holds (or about ten seconds pass). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
