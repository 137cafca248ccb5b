package com.solvilix.biz.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.quote.bgservice.DailyQuoteService;
import com.solvilix.biz.quote.bgservice.QuoteFileCache;
import com.solvilix.biz.quote.http.QuoteService;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.sdk.QuoteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The quote SDK as the splash and the URL router reach it: its sharing intent opens the daily
 * quote screen on today's quote from the server, and its sync starts the quote service.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class DailyQuoteScreenTest {

    @Test
    public void theQuoteScreenShowsTodaysQuote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        new DailyQuoteRegistrar().register(ServiceRegistry.getInstance());
        new com.solvilix.bay.biz.sharing.SharingRegistrar().register(ServiceRegistry.getInstance());
        QuoteProvider quotes = ServiceRegistry.getInstance().get(QuoteProvider.class);

        shadowOf(app).clearStartedServices(); // the services the application's start queued (its media check) are not this test's
        quotes.syncQuote(app);
        assertEquals(DailyQuoteService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Quote today = QuoteService.getInstance(app).fetchDailyQuote(QuoteFileCache.getDateString(0)).toBlocking().single();
        Intent intent = quotes.getSharingIntent(app);
        DailyQuoteActivity activity = Robolectric.buildActivity(DailyQuoteActivity.class, intent).setup().get();
        TextView content = null;
        for (int i = 0; i < 600 && (content == null || content.getText().length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            content = findShown(activity.findViewById(R.id.view_pager), today.assignDate);
        }
        assertEquals(today.content, content.getText().toString());
        assertTrue(activity.findViewById(R.id.share).isShown());
    }

    private static TextView findShown(android.view.View pager, String date) {
        android.view.ViewGroup group = (android.view.ViewGroup) pager;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (date.equals(group.getChildAt(i).getTag())) {
                return (TextView) group.getChildAt(i).findViewById(R.id.cn);
            }
        }
        return null;
    }
}
