/*
 * Checks that QuotePresenterImpl turns the literal "today" into the server's quote dated with
 * today's key, and that asking again by that returned date gives the same content. The stub server
 * must be started and pinning turned off before the first fetch, and toBlocking().single() makes
 * each fetch finish before its assert.
 */
package com.solvilix.biz.quote.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.quote.bgservice.QuoteFileCache;
import com.solvilix.biz.quote.presenter.impl.QuotePresenterImpl;
import com.solvilix.biz.quote.sdk.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The daily-quote screen opens on the quote the server gives for "today", dated by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class QuotePresenterTest {

    @Test
    public void fetchesTodaysQuote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);

        Quote quote = new QuotePresenterImpl().fetchQuote("today").toBlocking().single();
        assertEquals(QuoteFileCache.getDateString(0), quote.assignDate);
        assertEquals(quote.content, new QuotePresenterImpl().fetchQuote(quote.assignDate).toBlocking().single().content);
    }
}
