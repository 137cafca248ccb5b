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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.CommunityUser;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Not a test: the start command. Surefire's default includes (*Test) leave it out; run it with
 * mvn -q test -Dtest=Launcher -Dactivity=com.solvilix.words.startup.SplashActivity [-Dsteps="..."] [-Dwait=6] [-Dshot=out.png]
 * [-Duser=alice] [-Dextra.exam_id=21] [-Ddata=com.solvilix.words://]
 * It starts the server stand-in and the activity, then starts each activity and service that the
 * app starts, from the intent the app built, as the system would (one task: a finished screen gives
 * way to the one below it, and only the bottom screen is the task's root). -Dsteps is a script of
 * steps separated by ';', applied in order to the current screen: type <view id name> <text> ({sms}: the
 * code of the newest SMS line that the server stand-in printed),
 * click <view id name or shown text (or its first line), or the id name or title of an options-menu
 * item> [#<n>: the n-th of several such views],
 * enter <view id name> (the keyboard's action key), back, wait <seconds>, swipe <pager id name> (to its
 * next page), type focus <text> (into the focused field), hide (the keyboard). -Dlocation=<lat>,<lng>: where
 * the phone's GPS puts it (Beijing unless told). After the start and after
 * each step it waits up to `wait` seconds until the screens settle (no new screen for `quiet` ms)
 * and prints the current screen: its title, the texts shown (an open dialog's first), the last
 * toast shown since the step before, and a PNG of it under target/screenshots/ (-Dshot names a
 * copy of the last screen). -Duser=<seeded user> signs in before the start; -Dextra.<key>=<value>
 * adds string extras to it; -Ddata=<uri> makes it a link (ACTION_VIEW with that data), resolved
 * through the manifest's intent filters when -Dactivity is left out. A screen started for a result
 * hands its result, when it finishes, to the screen that started it.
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
    private int toasts;
    private double[] where;
    private long located;
    /** A screen started for a result: the screen that started it and the intent it was started with. */
    private final java.util.Map<Activity, Object[]> forResult = new java.util.HashMap<>();

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity");
        String data = System.getProperty("data");
        assumeTrue("pass -Dactivity=<class name> or -Ddata=<uri>", name != null && !name.isEmpty() || data != null);
        app = RuntimeEnvironment.getApplication();
        install(app);
        AppContextHolder.init(app);
        // React Native's native libraries are looked up where the build puts this machine's JNI ones.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        System.setProperty("robolectric.bindRealServices", "true"); // a bound service is created and bound as the system does
        // Storage as on a phone: mounted, with the public folders (DCIM, Pictures) under it, and room free (1 GB).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 18, 1 << 18);
        // and a photo in its gallery, for the screens that pick pictures
        CommunityUser.savePhoto(app, "photo.jpg", 120, 90, 0xFF3F7FBF);
        // and a location fix, Beijing's unless -Dlocation=<lat>,<lng> (settle() reports it each second, as GPS does)
        String[] at = System.getProperty("location", "39.90,116.40").split(",");
        where = new double[] {Double.parseDouble(at[0]), Double.parseDouble(at[1])};

        if (System.getProperty("user") != null) { // -Duser=alice: signed in as a seeded user (password <name>-words)
            UserStore.saveUser(app, UserConverter.fromUserV3(V3BayUserService.getInstance(app)
                    .login(app, System.getProperty("user"), System.getProperty("user") + "-words").toBlocking().single()));
        }
        Intent first = new Intent(); // -Dextra.<key>=<value>: string extras of the start intent
        if (name != null && !name.isEmpty()) {
            first.setClassName(app, name);
        }
        if (data != null) { // a link: resolved by the manifest's intent filters unless -Dactivity names the screen
            first.setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(data));
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                first.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        start(first);
        settle(0);
        print("LAUNCHED " + (name != null ? name : data) + " (application " + app.getClass().getName() + ")");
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
            System.out.println("SCREENSHOT " + Screenshots.capture(top(), shownDialog(), new File(System.getProperty("shot"))).getAbsolutePath());
        }
    }

    /** What installing the app's own apk tells the package manager, beyond this shared manifest. */
    protected void install(Application app) throws Exception {
    }

    /** Applies one step to the current screen; gives the seconds a wait step asks for. */
    private int apply(String step) throws Exception {
        String[] parts = step.split("\\s+", 3);
        Activity top = top();
        switch (parts[0]) {
            case "type": // {sms}: the code of the newest "SMS" line, as the user reads it off the phone
                List<JsonObject> sms = StubServer.start().state.table("sms_codes");
                String text = parts.length > 2 ? parts[2] : "";
                text = sms.isEmpty() ? text : text.replace("{sms}", sms.get(sms.size() - 1).get("code").getAsString());
                View typed = "focus".equals(parts[1]) ? top.getWindow().getDecorView().findFocus() : find(top, parts[1]);
                if ("focus".equals(parts[1])) { // type focus <text>: into the field that has focus (one without an id), the keyboard up first, as a tap on it brings it
                    ((android.view.inputmethod.InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(typed, 0);
                    follow();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                for (int i = 0; !(typed instanceof TextView) && i < text.length(); i++) { // a row of one-character cells (a code's): one a cell
                    ((TextView) ((ViewGroup) typed).getChildAt(i)).setText(text.substring(i, i + 1));
                }
                if (typed instanceof TextView) {
                    ((TextView) typed).setText(text);
                }
                return 0;
            case "enter": // the keyboard's action key: the field's IME action, or the Enter key where it has none
                TextView field = (TextView) find(top, parts[1]);
                EditorInfo editor = new EditorInfo();
                field.onCreateInputConnection(editor);
                int action = editor.imeOptions & EditorInfo.IME_MASK_ACTION;
                if ((editor.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 || action == EditorInfo.IME_ACTION_NONE
                        || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                } else {
                    field.onEditorAction(action);
                }
                return 0;
            case "click":
                String key = step.substring("click".length()).trim();
                View view;
                if (key.matches(".+ #\\d+")) { // the n-th of several views with that id or text, in screen order
                    List<View> all = new ArrayList<>();
                    key = key.substring(0, key.lastIndexOf(" #"));
                    collect(top.getWindow().getDecorView(), top.getResources().getIdentifier(key, "id", app.getPackageName()), key, all);
                    int n = Integer.parseInt(step.substring(step.lastIndexOf('#') + 1));
                    view = n <= all.size() ? all.get(n - 1) : null;
                } else {
                    view = lookup(top, key);
                }
                if (view == null) { // an options-menu item, on the bar or in the overflow
                    int id = top.getResources().getIdentifier(key, "id", app.getPackageName());
                    for (Menu menu : menus(top)) {
                        MenuItem item = menuItem(menu, key, id);
                        if (item != null) {
                            menu.performIdentifierAction(item.getItemId(), 0);
                            return 0;
                        }
                    }
                    throw new IllegalArgumentException("no view or menu item '" + key + "' on " + top.getClass().getName());
                }
                while (!view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof android.widget.AdapterView) { // a list item: the list's tap
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                        list.performItemClick(view, list.getPositionForView(view), 0);
                        return 0;
                    }
                    view = (View) view.getParent();
                }
                if (view.isEnabled()) { // a disabled view takes no tap, as on a phone
                    view.performClick();
                }
                return 0;
            case "back":
                Dialog dialog = shownDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
                return 0;
            case "swipe": // a pager swiped on to its next page
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find(top, parts[1]);
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                return 0;
            case "hide": // the keyboard's hide key
                ((android.view.inputmethod.InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(top.getWindow().getDecorView().getWindowToken(), 0);
                return 0;
            case "wait":
                return Integer.parseInt(parts[1]);
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private View find(Activity activity, String key) {
        View found = lookup(activity, key);
        if (found == null) {
            throw new IllegalArgumentException("no view '" + key + "' on " + activity.getClass().getName());
        }
        return found;
    }

    /** A view by its id name or, failing that, by the text it shows; an open dialog is searched first. */
    private View lookup(Activity activity, String key) {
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
                List<View> shown = new ArrayList<>();
                collect(root, 0, key, shown);
                found = shown.isEmpty() ? null : shown.get(0);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's options menus: those of its tool bars (the action bar's among them), else the one it created. */
    private static List<Menu> menus(Activity activity) {
        List<Menu> menus = new ArrayList<>();
        toolbarMenus(activity.getWindow().getDecorView(), menus);
        if (menus.isEmpty() && shadowOf(activity).getOptionsMenu() != null) {
            menus.add(shadowOf(activity).getOptionsMenu());
        }
        return menus;
    }

    private static void toolbarMenus(View view, List<Menu> menus) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.support.v7.widget.Toolbar) {
            menus.add(((android.support.v7.widget.Toolbar) view).getMenu());
        } else if (view instanceof android.widget.Toolbar) {
            menus.add(((android.widget.Toolbar) view).getMenu());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolbarMenus(((ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    /** A visible item of the menu (or of its submenus) by its id (that of the id name key) or title. */
    private static MenuItem menuItem(Menu menu, String key, int id) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (id != 0 && item.getItemId() == id || item.getTitle() != null && key.equals(item.getTitle().toString()))) {
                return item;
            }
            MenuItem found = item.hasSubMenu() ? menuItem(item.getSubMenu(), key, id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view shows that text, or that as its first line. */
    private static boolean shows(TextView view, String text) {
        String shown = view.getText().toString();
        return shown.equals(text) || shown.startsWith(text + "\n");
    }

    /** The shown views, in screen order, with that id (when not 0), else that text. */
    private static void collect(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && shows((TextView) view, text)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, text, found);
        }
    }

    private static void toastTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toastTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The latest dialog while it shows, unless it belongs to a screen that is no longer on top. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == null || !stack.isEmpty() && dialog.getOwnerActivity() == top()) ? dialog : null;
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
            if (System.currentTimeMillis() - located >= 1000) {
                CommunityUser.locate(app, where[0], where[1]);
                located = System.currentTimeMillis();
            }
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
        ActivityController<? extends Activity> shown = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (int i = stack.size() - 1; i >= 0; i--) { // a finished screen goes, whether on top or below it
            ActivityController<? extends Activity> done = stack.get(i);
            if (done.get().isFinishing()) {
                stack.remove(i);
                System.out.println("FINISHED " + done.get().getClass().getName());
                if (done == shown) {
                    done.pause().stop();
                }
                Object[] caller = forResult.remove(done.get());
                if (caller != null && !((Activity) caller[0]).isDestroyed()) { // its result, as the system hands it on
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                done.destroy();
                changed = true;
            }
        }
        View content = stack.isEmpty() ? null : top().findViewById(android.R.id.content);
        if (content != null) { // the soft keyboard: while it shows, an adjustResize screen shrinks by its 260 dp
            boolean resize = (top().getWindow().getAttributes().softInputMode & android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    == android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            int keyboard = resize && ((org.robolectric.shadows.ShadowInputMethodManager) org.robolectric.shadow.api.Shadow.extract(
                    app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))).isSoftInputVisible()
                    ? (int) (260 * content.getResources().getDisplayMetrics().density) : 0;
            if (content.getPaddingBottom() != keyboard) {
                content.setPadding(0, 0, 0, keyboard);
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            shadowOf(stack.get(0).get()).setIsTaskRoot(true); // the bottom screen is the task's root, as on a device
            if (stack.get(stack.size() - 1) != shown) {
                stack.get(stack.size() - 1).restart().start().resume();
            }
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
        Intent asked = null; // the intent as the screen below asked for it, if for a result
        if (!stack.isEmpty()) {
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Object target = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            asked = (int) org.robolectric.util.ReflectionHelpers.getField(target, "requestCode") >= 0 ? new Intent(intent) : null;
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
        int keep = clearTask ? 0 : stack.size(); // the screens that stay
        for (int i = stack.size() - 1; i >= 0 && clearTop && !clearTask; i--) {
            if (stack.get(i).get().getClass() == cls) { // CLEAR_TOP clears the screens above one already in the task
                keep = i + 1;
                break;
            }
        }
        while (stack.size() > keep) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        if (clearTop && !stack.isEmpty() && top().getClass() == cls) {
            stack.get(stack.size() - 1).newIntent(intent).resume();
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
        if (asked != null) {
            forResult.put(screen.get(), new Object[] {top(), asked});
        }
        shadowOf(screen.get()).setIsTaskRoot(stack.isEmpty()); // one started from another is not its task's root
        stack.add(screen.setup());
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
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            List<String> toast = new ArrayList<>();
            if (ShadowToast.getTextOfLatestToast() != null) {
                toast.add(ShadowToast.getTextOfLatestToast());
            } else if (ShadowToast.getLatestToast().getView() != null) { // a toast of its own view: the texts it holds
                toastTexts(ShadowToast.getLatestToast().getView(), toast);
            }
            System.out.println("TOAST " + toast);
        }
        System.out.println("SCREENSHOT " + Screenshots.capture(activity, dialog, file).getAbsolutePath());
    }
}
