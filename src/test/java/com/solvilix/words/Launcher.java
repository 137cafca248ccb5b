package com.solvilix.words;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Not a test: the start command. Surefire's default includes (*Test) leave it out; run it with
 * mvn -q test -Dtest=Launcher -Dactivity=com.solvilix.words.startup.SplashActivity [-Dshot=out.png] [-Dwait=6]
 * [-Duser=alice] [-Dextra.exam_id=21]
 * It starts the server stand-in, starts the activity, waits up to `wait` seconds for the next
 * screen, writes a PNG of the screen and prints its title, shown texts and the next started activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// android.app.Application until the manifest's WordsApplication is in the build; then drop `application`.
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity");
        assumeTrue("pass -Dactivity=<class name>", name != null && !name.isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);

        if (System.getProperty("user") != null) { // -Duser=alice: signed in as a seeded user (password <name>-words)
            UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                    .login(app, System.getProperty("user"), System.getProperty("user") + "-words").toBlocking().single()));
        }
        Intent start = new Intent(app, Class.forName(name)); // -Dextra.<key>=<value>: string extras of the start intent
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                start.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), start).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 6);
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(100);
        }
        File shot = Screenshots.capture(activity, new File(System.getProperty("shot", "target/screenshots/" + activity.getClass().getSimpleName() + ".png")));
        List<String> texts = new ArrayList<>();
        Screenshots.shownTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("LAUNCHED " + name + " (application " + app.getClass().getName() + ")");
        System.out.println("TITLE " + activity.getTitle());
        System.out.println("TEXTS " + texts);
        System.out.println("NEXT " + (next == null ? "none" : next.getComponent() != null ? next.getComponent().getClassName() : next.toString()));
        System.out.println("SCREENSHOT " + shot.getAbsolutePath());
    }
}
