package com.solvilix.words;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Not a test: the start command. Surefire's default includes (*Test) leave it out; run it with
 * mvn -q test -Dtest=Launcher -Dactivity=com.solvilix.words.startup.SplashActivity [-Dsteps="..."] [-Dwait=6] [-Dshot=out.png]
 * [-Duser=alice] [-Dextra.exam_id=21]
 * It starts the server stand-in and the activity, then starts each activity and service that the
 * app starts, from the intent the app built, as the system would (a finished screen gives way to
 * the one below it). -Dsteps is a script of steps separated by ';', applied in order to the current screen:
 * type <view id name> <text>, click <view id name or shown text>, back, wait <seconds>. After the
 * start and after each step it waits up to `wait` seconds until the screens settle (no new screen
 * for `quiet` ms) and prints the current screen: its title, the texts shown (an open dialog's
 * first), and a PNG of it under target/screenshots/ (-Dshot names a copy of the last screen).
 * -Duser=<seeded user> signs in before the start; -Dextra.<key>=<value> adds string extras to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private int screens;
    private int services;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity");
        assumeTrue("pass -Dactivity=<class name>", name != null && !name.isEmpty());
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // React Native's native libraries are looked up where the build puts this machine's JNI ones.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        // Storage as on a phone: mounted, with the public folders (DCIM, Pictures) under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        if (System.getProperty("user") != null) { // -Duser=alice: signed in as a seeded user (password <name>-words)
            UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                    .login(app, System.getProperty("user"), System.getProperty("user") + "-words").toBlocking().single()));
        }
        Intent first = new Intent().setClassName(app, name); // -Dextra.<key>=<value>: string extras of the start intent
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                first.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        start(first);
        settle(0);
        print("LAUNCHED " + name + " (application " + app.getClass().getName() + ")");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                System.out.println("STEP " + step);
                settle(apply(step));
                print("AFTER " + step);
            }
        }
        if (System.getProperty("shot") != null && !stack.isEmpty()) {
            System.out.println("SCREENSHOT " + Screenshots.capture(top(), new File(System.getProperty("shot"))).getAbsolutePath());
        }
    }

    /** Applies one step to the current screen; gives the seconds a wait step asks for. */
    private int apply(String step) {
        String[] parts = step.split("\\s+", 3);
        Activity top = top();
        switch (parts[0]) {
            case "type":
                ((TextView) find(top, parts[1])).setText(parts.length > 2 ? parts[2] : "");
                return 0;
            case "click":
                View view = find(top, step.substring("click".length()).trim());
                while (!view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof android.widget.AdapterView) { // a list item: the list's tap
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                        list.performItemClick(view, list.getPositionForView(view), 0);
                        return 0;
                    }
                    view = (View) view.getParent();
                }
                view.performClick();
                return 0;
            case "back":
                Dialog dialog = shownDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
                return 0;
            case "wait":
                return Integer.parseInt(parts[1]);
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** A view by its id name or, failing that, by the text it shows; an open dialog is searched first. */
    private View find(Activity activity, String key) {
        int id = activity.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        Dialog dialog = shownDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View found = id != 0 ? root.findViewById(id) : null;
            if (found == null) {
                found = findByText(root, key);
            }
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view '" + key + "' on " + activity.getClass().getName());
    }

    private static View findByText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Runs the main looper for at least `seconds`, following started and finished screens, until
     * no screen has changed for `quiet` ms or `wait` seconds have passed.
     */
    private void settle(int seconds) throws Exception {
        long start = System.currentTimeMillis();
        long end = start + 1000L * Math.max(seconds, Integer.getInteger("wait", 6));
        long quiet = Long.getLong("quiet", 2000);
        long lastChange = start;
        while (System.currentTimeMillis() < end
                && (System.currentTimeMillis() - lastChange < quiet || System.currentTimeMillis() - start < 1000L * seconds)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the app's clock runs as the wall clock does
            if (follow()) {
                lastChange = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    /** Starts the screens the app asked for and drops the finished ones; true if anything changed. */
    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) { // the system's permission dialog, answered "allow"
            answered = request;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            System.out.println("PERMISSIONS GRANTED " + java.util.Arrays.toString(request.requestedPermissions));
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            changed = true;
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            System.out.println("FINISHED " + done.get().getClass().getName());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().start().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Runs a service the app started (its own threads do the work), as the system would. */
    private void startService(Intent intent) {
        System.out.println("SERVICE " + intent);
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, ++services);
        } catch (Exception e) {
            System.out.println("SERVICE FAILED " + intent.getComponent().getClassName() + ": " + e);
        }
    }

    private void start(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // the system's permission dialog: follow() answers it
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("UNRESOLVED " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        System.out.println("START " + component.getClassName() + " " + intent);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("NOT BUILT " + component.getClassName());
            return;
        }
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> below = stack.get(i);
            if (clearTop && below.get().getClass() == cls) {
                below.newIntent(intent);
                below.resume();
                return;
            }
            if (clearTask || clearTop) {
                stack.remove(i);
                below.pause().stop().destroy();
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void print(String header) throws Exception {
        System.out.println(header);
        if (stack.isEmpty()) {
            System.out.println("SCREEN none (every screen finished)");
            return;
        }
        Activity activity = top();
        List<String> texts = new ArrayList<>();
        Dialog dialog = shownDialog();
        if (dialog != null) {
            Screenshots.shownTexts(dialog.getWindow().getDecorView(), texts);
        }
        Screenshots.shownTexts(activity.getWindow().getDecorView(), texts);
        screens++;
        File file = new File("target/screenshots/" + screens + "-" + activity.getClass().getSimpleName() + ".png");
        System.out.println("SCREEN " + activity.getClass().getName());
        System.out.println("TITLE " + activity.getTitle());
        System.out.println("TEXTS " + texts);
        System.out.println("SCREENSHOT " + Screenshots.capture(activity, file).getAbsolutePath());
    }
}
