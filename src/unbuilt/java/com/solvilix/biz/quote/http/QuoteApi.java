package com.solvilix.biz.quote.http;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.sdk.Quotes;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.c_2;

public interface QuoteApi {

    /**
     * Only this endpoint wraps its result in SBResponse; the other two return the body directly.
     */
    @GET("api/v1/quote/")
    c_2<SBResponse<Quote>> fetchQuote();

    @GET("weapps/dailyquote/quote/")
    c_2<Quote> fetchDailyQuote(@Query("date") String date);

    @GET("weapps/dailyquote/quote/batch/")
    c_2<Quotes> fetchQuoteList();
}
