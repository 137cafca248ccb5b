/*
 * Lazily builds one shared QuoteService around a QuoteApi created by the V3 client, and forwards
 * daily-quote and list requests to that API unchanged.
 */
package com.solvilix.biz.quote.http;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.sdk.Quotes;

import rx.Observable;

public class QuoteService extends BaseApi {

    private QuoteApi quoteApi;
    private static QuoteService instance;

    /**
     * Synchronized so concurrent first calls create only one instance; the context is used only on
     * the first call, and later calls ignore it.
     */
    public static synchronized QuoteService getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteService(
                    SBClient.getInstanceV3(context).getClient().create(QuoteApi.class));
        }
        return instance;
    }

    private QuoteService(QuoteApi quoteApi) {
        this.quoteApi = quoteApi;
    }

    /**
     * appName is sent as the date query parameter of the daily quote request.
     */
    public Observable<Quote> fetchDailyQuote(String appName) {
        return quoteApi.fetchDailyQuote(appName);
    }

    public Observable<Quotes> fetchQuoteList() {
        return quoteApi.fetchQuoteList();
    }
}
