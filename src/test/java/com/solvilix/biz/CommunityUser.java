package com.solvilix.biz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.exam.ExamScreens;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Shared test helper: a new or seeded account signed in against the server stand-in (with the
 * sharing SDK that RealWordsApplication registers), the texts a screen shows, waits on the main looper.
 */
public class CommunityUser {

    private static int count;

    /** Signs up a new user named after name and logs it in; its user name. */
    /** A picture in the phone's gallery, as a camera app saves one: a JPEG of one colour. */
    public static void savePhoto(Application app, String name, int width, int height, int colour) throws Exception {
        // the FileProvider keeps its roots for the process: this test's storage is read again
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (OutputStream out = app.getContentResolver().openOutputStream(
                app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            shot.eraseColor(colour);
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The phone's GPS reports a fix at lat, lng (now: as a phone's GPS does once a second), and the
     * app holds the location permissions that its manifest asks for, as the user allows them in the
     * system's settings.
     */
    public static void locate(Application app, double lat, double lng) throws Exception {
        for (String asked : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (asked.endsWith("_LOCATION")) {
                shadowOf(app).grantPermissions(asked);
            }
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    public static String signUp(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        name = name + (++count) + System.nanoTime() % 100000;
        AccountService.getInstance(app).signup(name + "@mail.example", name + "-words", name, null)
                .toBlocking().single();
        logIn(name);
        return name;
    }

    /** Logs a user (password name-words) in, as the login screen does, its session alone in the cookie store. */
    public static Application logIn(String name) throws Exception {
        PersistentCookieStore.getIntance(RuntimeEnvironment.getApplication()).removeAll();
        Application app = ExamScreens.logIn(name);
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        return app;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        boolean met;
        while (!(met = condition.call()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }

    /** Taps an item of the screen's bar (its layout's toolbar_base, the action bar), once the bar's menu holds it. */
    public static void tapBarItem(Activity activity, int item) throws Exception {
        Toolbar bar = activity.findViewById(com.solvilix.R.id.toolbar_base);
        assertNotNull(bar);
        await(() -> bar.getMenu().findItem(item) != null);
        bar.getMenu().performIdentifierAction(item, 0);
    }

    /** The next activity the app started, by class name. */
    public static Intent next(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }
}
