/*
 * Robolectric tests drive the app's React Native modules directly, calling their methods as the
 * JavaScript bridge would. They check what each call leaves behind: started intents, a shown
 * dialog, an EventBus post, constants and a callback argument. setUp makes one activity, resumes a
 * ReactApplicationContext with it as host, and wraps that context in the EventEmitter that every
 * module here is built with.
 */
package com.solvilix.base.react;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilix.ResourceIds;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.model.JsonModel;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.SolvilixReactActivity;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.payment.AliPaymentActivity;
import com.solvilix.biz.payment.ChargeActivity;
import com.solvilix.lib.rn.core.EventEmitter;

import de.greenrobot.event.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The app's React Native modules, called as the bridge calls their methods, with the screen that
 * hosts the React page as the React context's current activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ReactModulesTest {

    private Application app;
    private Host host;
    private EventEmitter emitter;

    /** The screen that hosts the React page. */
    public static class Host extends BizActivity {
    }

    /** Receives what the app's EventBus posts. */
    public static class Subscriber {
        /**
         * Stays null until EventBus delivers a JsonModel through onEvent, so a non-null value
         * proves the post arrived.
         */
        public JsonModel posted;

        public void onEvent(JsonModel model) {
            posted = model;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        host = Robolectric.buildActivity(Host.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Resuming the context with the host makes it the context's current activity, the one the
        // modules under test see.
        context.onHostResume(host);
        emitter = new EventEmitter(context);
    }

    @Test
    public void routeModuleOpensNativeScreensAndReactPages() {
        RouteModule route = new RouteModule(emitter);
        // getNextStartedActivity removes the intent it returns from the queue, so the routeRN
        // check below reads only the intent started after this one.
        route.route("https://www.vocabapp.example/coins/charge/");
        assertEquals(ChargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        JavaOnlyMap params = new JavaOnlyMap();
        params.putString("book_id", "b1");
        params.putDouble("page", 3);
        // The params map comes back as a Bundle under key_properties, and the number put with
        // putDouble is read back as 3.0, with the module name under key_module_name.
        route.routeRN("reader", params);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SolvilixReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("reader", page.getStringExtra("key_module_name"));
        Bundle props = page.getBundleExtra("key_properties");
        assertEquals("b1", props.getString("book_id"));
        assertEquals(3.0, props.getDouble("page"), 0);
    }

    @Test
    public void purchaseModuleHandsTheOrderToThePaymentScreen() throws Exception {
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        JavaOnlyMap info = new JavaOnlyMap();
        info.putString("product_id", "roots");
        // purchase takes a price string, a title and the product info; the dialog is expected to
        // show the title as given and the price prefixed with "¥ ".
        new PurchaseModule(emitter).purchase("12.00", "词根词缀", info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("词根词缀", ((TextView) dialog.findViewById(ResourceIds.id.title)).getText().toString());
        assertEquals("¥ 12.00", ((TextView) dialog.findViewById(ResourceIds.id.money)).getText().toString());

        dialog.findViewById(ResourceIds.id.container_payment_alipay).performClick();
        // Idling the main looper runs whatever the click queued on the main thread before the test
        // starts waiting.
        ShadowLooper.idleMainLooper();
        // the order is made on the server first: wait for it as long as a busy machine takes
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The wait above only peeks, leaving the intent queued, so this call still returns it.
        Intent payment = shadowOf(app).getNextStartedActivity();
        assertEquals(AliPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The order_info extra is a JSON string, and the product_id put into the info map must
        // survive into it.
        JsonObject order = new JsonParser().parse(payment.getStringExtra("order_info")).getAsJsonObject();
        assertEquals("roots", order.get("product_id").getAsString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appInfoEventsAndTheme() {
        Map<String, Object> constants = new AppModule(emitter).getConstants();
        assertEquals(app.getPackageName(), constants.get("BUNDLE_NAME"));

        Subscriber subscriber = new Subscriber();
        // The subscriber is unregistered right after sendEvent, so the assertion passes only if
        // the post is delivered before sendEvent returns.
        EventBus.getDefault().register(subscriber);
        JavaOnlyMap book = new JavaOnlyMap();
        book.putString("book_id", "b1");
        new AppEventModule(emitter).sendEvent("bookPurchased", book);
        EventBus.getDefault().unregister(subscriber);
        assertNotNull(subscriber.posted);

        // A one-element array carries the callback's first argument out of the anonymous class,
        // which can only capture effectively final locals. The test passes only if isNightMode
        // invokes the callback before returning.
        final Object[] night = new Object[1];
        new ThemeModule(emitter).isNightMode(new Callback() {
            @Override
            public void invoke(Object... args) {
                night[0] = args[0];
            }
        });
        assertTrue(night[0] instanceof Boolean);
    }
}
