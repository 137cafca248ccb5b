/*
 * Drives the applet market through AppletService, taken from the ServiceRegistry after
 * AppletModule registers it, against the StubServer's state. Before each test alice is signed in.
 * Tests on an owned applet sign up a fresh user, insert a user_applets record built by owned, and
 * open the settings or purchase screen; those that turn the applet off assert that the record's
 * state went from 2 to 3. The applet list comes in a fixed order, and collinsSettings relies on it
 * to pick Collins by index.
 */
package com.solvilix.biz.market.applet;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.resources.R;
import com.solvilix.biz.settings.applet.AppletSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Applets against the server stand-in: AppletService (registered by AppletModule) lists the
 * server's applets, none owned; asking for a trial on the roots introduction screen is answered
 * unpaid and leaves roots not owned, on the server and in the stored state; the purchase screen
 * that AppletService opens shows the records and the price dialog; an owned applet's settings
 * turn it off on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class AppletMarketTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        // Registration follows sign-in and runs before every test, so each test finds
        // AppletService in the registry.
        app = ExamScreens.logIn("alice");
        new AppletModule().registerServices(ServiceRegistry.getInstance());
    }

    @Test
    public void appletServiceListsTheServersAppletsNoneOwned() {
        AppletService service = ServiceRegistry.getInstance().get(AppletService.class);
        // toBlocking().single() waits for the fetch and requires exactly one emitted list.
        List<Applet> applets = service.fetchUserApplets(app, UserStore.getUserId(app)).toBlocking().single();
        List<String> codes = new ArrayList<>();
        for (Applet applet : applets) {
            codes.add(applet.codeName);
            assertEquals(0, applet.state);
        }
        // The server lists roots, affixes, collins and oxford in that order; get(0) below and
        // get(2) in collinsSettings depend on it.
        assertEquals("[roots, affixes, collins, oxford]", codes.toString());
        service.saveApplets(app, applets);
        assertFalse(service.isCollinsEnabled(app));
        // For state 0, getAppletName answers with the label in the assertion rather than the code
        // name passed in.
        assertEquals("未开启", service.getAppletName(applets.get(0).state, "roots", false));
    }

    @Test
    public void aTrialAskedOnTheIntroductionScreenIsAnsweredUnpaidAndOwnsNothing() throws Exception {
        IntroductionRootsActivity screen = Robolectric.buildActivity(IntroductionRootsActivity.class).setup().get();
        screen.findViewById(R.id.btn_try_applet).performClick();
        // await polls until the latest toast carries the unpaid text, as the answer to the trial
        // request comes later.
        await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        // The trial leaves roots not owned, both in AppletFeatures' stored status and in a fresh
        // fetch from the server below.
        assertEquals(0, AppletFeatures.getRootsStatus(app));
        Applet roots = ServiceRegistry.getInstance().get(AppletService.class)
                .fetchUserApplets(app, UserStore.getUserId(app)).toBlocking().single().get(0);
        assertEquals("roots", roots.codeName);
        assertEquals(0, roots.state);
    }

    @Test
    public void theRootsPurchaseScreenOpensOnItsRecordsWithThePriceDialog() throws Exception {
        PurchaseRootsActivity screen = Robolectric.buildActivity(PurchaseRootsActivity.class,
                ServiceRegistry.getInstance().get(AppletService.class).createRootsPurchaseIntent(app, true)).setup().get();
        // Waiting for the disable label lets the screen finish loading before the other texts and
        // the dialog are checked.
        await(() -> CommunityUser.texts(screen).contains("停用并隐藏智慧词根"));
        assertTrue(CommunityUser.texts(screen).containsAll(Arrays.asList("简介", "购买记录", "购买")));
        // The price dialog is looked up by the fragment tag dialog.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** The server's record of an applet the user has bought, on and with 30 days left. */
    private static JsonObject owned(Application owner, String codeName, String applet) {
        JsonObject owned = new JsonObject();
        owned.addProperty("user_id", UserStore.getUserId(owner));
        owned.addProperty("code_name", codeName);
        owned.addProperty("applet", applet);
        // State 2 is the on value the tests start from; turning the applet off shows as this field
        // becoming 3.
        owned.addProperty("state", 2);
        owned.addProperty("own_state", 2);
        owned.addProperty("days_remain", 30);
        // The same object goes to the server state's insert, so tests read the server's later
        // change of state straight from it.
        return owned;
    }

    /** The settings screen of the Collins dictionary that owned records as bought by owner. */
    private static AppletSettingsActivity collinsSettings(Application owner, JsonObject owned,
            boolean cnDefinitionStatus) throws Exception {
        // The record is inserted before the fetch, so Collins comes back owned and the settings
        // screen opens on it.
        StubServer.start().state.insert("user_applets", owned);
        Applet collins = ServiceRegistry.getInstance().get(AppletService.class)
                .fetchUserApplets(owner, UserStore.getUserId(owner)).toBlocking().single().get(2);
        return Robolectric.buildActivity(AppletSettingsActivity.class,
                AppletSettingsActivity.createIntent(owner, collins, cnDefinitionStatus)).setup().get();
    }

    @Test
    public void anOwnedAppletIsTurnedOffFromItsSettingsRow() throws Exception {
        // Signing up a new user keeps this test's owned record apart from alice's applets.
        Application owner = CommunityUser.logIn(CommunityUser.signUp("collector"));
        JsonObject owned = owned(owner, "collins", "柯林斯词典"); // a bought Collins dictionary
        AppletSettingsActivity settings = collinsSettings(owner, owned, true);
        assertTrue(CommunityUser.texts(settings).containsAll(Arrays.asList("英汉释义", "英英释义")));
        SwitchCompat on = settings.findViewById(R.id.applet_setting_switch);
        assertTrue(on.isChecked());
        // The tap goes to the row's container, not to the switch, as a user tapping the row would.
        settings.findViewById(R.id.applet_setting_switch_container).performClick();
        await(() -> !on.isChecked());
        // The server set the inserted record's state from 2 to 3, and the screen then drops the
        // definition row asserted absent below.
        assertEquals(3, owned.get("state").getAsInt());
        assertFalse(CommunityUser.texts(settings).contains("英汉释义"));
    }

    @Test
    public void tappingTheCheckedEnglishDefinitionRowKeepsItChecked() throws Exception {
        Application owner = CommunityUser.logIn(CommunityUser.signUp("reader"));
        // Here cnDefinitionStatus is false, and the English definition row is tapped while it is
        // already the checked one.
        AppletSettingsActivity settings = collinsSettings(owner, owned(owner, "collins", "柯林斯词典"), false);
        settings.findViewById(R.id.en_definition_container).performClick();
        // Any dialog the tap raises must be gone or dismissed before the checked mark is looked
        // at.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.en_definition_checked).getVisibility());
    }

    @Test
    public void anOwnedAppletIsTurnedOffFromItsPurchaseScreen() throws Exception {
        Application owner = CommunityUser.logIn(CommunityUser.signUp("rooter"));
        JsonObject owned = owned(owner, "roots", "智慧词根"); // bought roots
        // An empty buy_records array goes with the roots record for the purchase screen's records
        // list.
        owned.add("buy_records", new JsonArray());
        StubServer.start().state.insert("user_applets", owned);

        PurchaseRootsActivity screen = Robolectric.buildActivity(PurchaseRootsActivity.class,
                PurchaseRootsActivity.createPurchaseDialogIntent(owner, false)).setup().get();
        await(() -> CommunityUser.texts(screen).contains("停用并隐藏智慧词根"));
        // The disable button raises an AlertDialog whose positive button confirms the change.
        screen.findViewById(R.id.purchase_disable_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the server has the applet off, the screen shows the enable button and the record's
        // state reads 3.
        await(() -> screen.findViewById(R.id.purchase_enable_btn).isShown());
        assertEquals(3, owned.get("state").getAsInt());
    }
}
