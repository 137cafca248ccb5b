/*
 * Runs the quote sync the way the app starts it, then checks that the cache holds today's quote as
 * the server gives it. The service's work runs directly on the test thread, so the cache is
 * written before the checks. The expected quote is fetched again through QuoteService for the same
 * date key and compared with what QuoteFileCache loads.
 */
package com.solvilix.biz.quote.bgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.quote.http.QuoteService;
import com.solvilix.biz.quote.sdk.DailyQuoteData;
import com.solvilix.biz.quote.sdk.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The quote sync: the started DailyQuoteService fetches the quotes of the coming days from the
 * server and stores each with its picture; today's is then read back from the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class DailyQuoteSyncTest {

    @Test
    public void syncStoresTodaysQuote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);

        // start only queues the intent on the application; Robolectric does not run it, so it is
        // taken back and passed straight to onHandleIntent.
        DailyQuoteService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DailyQuoteService.class, started).create().get().onHandleIntent(started);

        // getDateString(0) is today's key, zero days ahead; the server fetch and the cache read
        // both use it.
        String today = QuoteFileCache.getDateString(0);
        Quote quote = QuoteService.getInstance(app).fetchDailyQuote(today).toBlocking().single();
        DailyQuoteData stored = QuoteFileCache.loadQuoteDataAsync(app, today).toBlocking().single();
        assertEquals(quote.content, stored.getContent());
        assertEquals(today, stored.getDate());
        assertTrue(stored.isValid());
    }
}
