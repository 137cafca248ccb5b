package com.solvilix.biz.market.applet;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.resources.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Applets against the server stand-in: AppletService (registered by AppletModule) lists the
 * server's applets, none owned; asking for a trial on the roots introduction screen is answered
 * unpaid and leaves roots not owned, on the server and in the stored state.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class AppletMarketTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = ExamScreens.logIn("alice");
        new AppletModule().registerServices(ServiceRegistry.getInstance());
    }

    @Test
    public void appletServiceListsTheServersAppletsNoneOwned() {
        AppletService service = ServiceRegistry.getInstance().get(AppletService.class);
        List<Applet> applets = service.fetchUserApplets(app, UserStore.getUserId(app)).toBlocking().single();
        List<String> codes = new ArrayList<>();
        for (Applet applet : applets) {
            codes.add(applet.codeName);
            assertEquals(0, applet.state);
        }
        assertEquals("[roots, affixes, collins, oxford]", codes.toString());
        service.saveApplets(app, applets);
        assertFalse(service.isCollinsEnabled(app));
        assertEquals("未开启", service.getAppletName(applets.get(0).state, "roots", false));
    }

    @Test
    public void aTrialAskedOnTheIntroductionScreenIsAnsweredUnpaidAndOwnsNothing() throws Exception {
        IntroductionRootsActivity screen = Robolectric.buildActivity(IntroductionRootsActivity.class).setup().get();
        screen.findViewById(R.id.btn_try_applet).performClick();
        await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        assertEquals(0, AppletFeatures.getRootsStatus(app));
        Applet roots = ServiceRegistry.getInstance().get(AppletService.class)
                .fetchUserApplets(app, UserStore.getUserId(app)).toBlocking().single().get(0);
        assertEquals("roots", roots.codeName);
        assertEquals(0, roots.state);
    }
}
