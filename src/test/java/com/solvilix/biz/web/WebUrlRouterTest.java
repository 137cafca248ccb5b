/*
 * Checks how WebUrlRouter chooses between native screens and the in-app web page by routing links
 * from a BizActivity and reading the intent it starts next. The first test has a payment link
 * claimed natively. It then shows a plain help url refused when the third argument is true, but
 * opened as SolvilixWebPageActivity with DefaultWebViewListener otherwise. The second test
 * registers VideoModule so its videoword link is claimed.
 */
package com.solvilix.biz.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.payment.AliPaymentActivity;
import com.solvilix.biz.video.VideoModule;
import com.solvilix.biz.video.misc.activity.VideoWordsEntranceActivity;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A link a handler claims opens its native screen; any other link opens the in-app web page with
 * DefaultWebViewListener, which starts, unless it came from a push click.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WebUrlRouterTest {

    @Test
    public void routesClaimedLinksNativelyAndTheRestToTheWebPage() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // As every test that reaches the server stand-in: the web page's clients (some kept for the
        // process, as the share log's) are built without the certificate pinner.
        SBClient.setPinnerEnable(RuntimeEnvironment.getApplication(), false);
        // The sharing services go into ServiceRegistry before the activity is built.
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        BizActivity activity = Robolectric.buildActivity(BizActivity.class).setup().get();

        assertTrue(WebUrlRouter.handleUrl(activity, "lumo.native.example://oc/alipay/?payment_info=%7B%7D"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AliPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment_info query value arrives percent-decoded as the pay_info extra, here %7B%7D
        // as {}.
        assertEquals("{}", pay.getStringExtra("pay_info"));

        String url = "https://www.learning.example/web/help";
        // The call with true as its third argument refuses the plain url, while the two-argument
        // call below claims it.
        assertFalse(WebUrlRouter.handleUrl(activity, url, true));
        assertTrue(WebUrlRouter.handleUrl(activity, url));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SolvilixWebPageActivity.class.getName(), page.getComponent().getClassName());
        // The listener travels as its canonical class name in the handler extra.
        assertEquals(DefaultWebViewListener.class.getCanonicalName(), page.getStringExtra("handler"));
        // Building the page from the intent checks that it starts with that listener.
        Robolectric.buildActivity(SolvilixWebPageActivity.class, page).setup();
    }

    @Test
    public void aVideowordProgramsLinkOpensTheWordReviewAtItsProgramsPath() {
        // Only VideoModule is registered here before the activity is built.
        new VideoModule().register(ServiceRegistry.getInstance());
        BizActivity activity = Robolectric.buildActivity(BizActivity.class).setup().get();

        assertTrue(WebUrlRouter.handleUrl(activity, "https://www.vocabapp.example/bdc/videoword/programs"));
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWordsEntranceActivity.class.getName(), review.getComponent().getClassName());
        // The entrance gets the part of the link after /bdc/videoword as its path extra, so
        // .../bdc/videoword/programs gives /programs.
        assertEquals("/programs", review.getStringExtra("path"));
    }
}
