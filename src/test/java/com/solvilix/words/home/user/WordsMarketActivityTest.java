/*
 * Initialises AppContextHolder with the test application, builds WordsMarketActivity through its
 * whole lifecycle, then unwraps the com.tencent.smtt.sdk WebView to its Android WebView.
 * Robolectric's shadow of that view reports the first URL loaded and hands back the installed
 * client, whose link handling must start ChargeActivity.
 */
package com.solvilix.words.home.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.payment.ChargeActivity;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The words market from the mine tab: the promotions page loads, and a link it opens goes through
 * the app's URL router instead of the web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordsMarketActivityTest {

    @Test
    public void theMarketPageLoadsAndItsLinksOpenNativeScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Done before buildActivity, because setup() runs onCreate through onResume at once.
        AppContextHolder.init(app);
        WordsMarketActivity market = Robolectric.buildActivity(WordsMarketActivity.class,
                new Intent(app, WordsMarketActivity.class)).setup().get();

        // getView() yields the Android WebView inside the SDK wrapper, which is the view
        // Robolectric's shadow can inspect.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) market.findViewById(R.id.web_view)).getView();
        assertEquals("https://www.vocabapp.example/web/mobile/promotions/suggestion", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.vocabapp.example/coins/charge/");
        // getNextStartedActivity removes the recorded intent; if nothing was started it returns
        // null and this line fails.
        assertEquals(ChargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
