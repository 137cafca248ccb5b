/*
 * Declares the Retrofit endpoints for quotes as RxJava Observables: a wrapped single quote, a
 * daily quote chosen by a date query value, and a batch list.
 */
package com.solvilix.biz.quote.http;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.sdk.Quotes;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuoteApi {

    @GET("api/v1/quote/")
    Observable<SBResponse<Quote>> fetchQuote();

    @GET("weapps/dailyquote/quote/")
    Observable<Quote> fetchDailyQuote(@Query("date") String date);

    @GET("weapps/dailyquote/quote/batch/")
    Observable<Quotes> fetchQuoteList();
}
