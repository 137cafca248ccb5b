/*
 * Helpers shared by the account tests. start prepares the application, the stub server and the
 * account and sharing modules, and sdk reads AccountSdk from the same ServiceRegistry that start
 * fills. texts and collect read the visible, non-empty text after forcing a layout, while type and
 * click drive single views. fromWechat builds the intent that WeChat's SDK reads, and field reads
 * a private field by reflection.
 */
package com.solvilix.biz.account.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.sns.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The account tests' common start: the server stand-in, the modules the app registers. */
public final class AccountScreens {

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        // All of this setup runs before the modules register, so services they create use the
        // prepared context and client settings.
        SBClient.setPinnerEnable(app, false);
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        // Each call registers again on the shared registry; tests call start once per test.
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        return app;
    }

    public static AccountSdk sdk() {
        return ServiceRegistry.getInstance().get(AccountSdk.class);
    }

    /** The texts the screen shows. */
    public static List<String> texts(Activity activity) {
        // Delegates to the View overload, so a dialog can be read through its own decor view as
        // well.
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        // A fixed 720x1280 measure and layout gives views sizes and resolved visibility even
        // though nothing is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone hides its whole subtree, so the walk stops here and
        // skips its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so lists hold only text a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The ViewGroup check sits in the loop condition; for a plain View the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * setText sets the text directly, with no key events; the cast fails if the id is not a
     * TextView.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // If the id is not in the layout, findViewById returns null and this throws.
        activity.findViewById(id).performClick();
        // Idling afterwards runs whatever the click posted to the main looper before the caller
        // checks; work on other threads still needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What WeChat sends back to the app's WXEntryActivity: the response, as the WeChat SDK reads it. */
    public static Intent fromWechat(Context context, BaseResp resp) {
        // The response writes itself into the bundle with the SDK's own toBundle, so the fields
        // are in the form the SDK reads back.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The extras after the bundle are the ones the SDK checks on receipt; the checksum is
        // computed by the SDK's own routine over the same content, version and package values
        // added here, so they agree.
        return new Intent(context, BaseWXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("", 1, "com.tencent.mm"));
    }

    /** A field the code keeps to itself (a WeChat sender's transaction id, a screen's SDK). */
    public static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        // getDeclaredField searches only the given class and not its supertypes, hence the
        // separate declaring argument; a wrong name throws NoSuchFieldException.
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
