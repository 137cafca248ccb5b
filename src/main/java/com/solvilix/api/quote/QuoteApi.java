/*
 * Retrofit endpoints for quotes, returned as RxJava Observables. They cover a daily quote picked
 * by a date query, one quote wrapped in SBResponse, and a batch list wrapped in Quotes.
 */
package com.solvilix.api.quote;

import com.solvilix.api.quote.model.Quote;
import com.solvilix.api.quote.model.Quotes;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuoteApi {

  @GET ("weapps/dailyquote/quote/")
  Observable<Quote> fetchDailyQuote(
      @Query("date") String date);

  @GET ("api/v1/quote/")
  Observable<SBResponse<Quote>> fetchQuote();

  @GET ("weapps/dailyquote/quote/batch/")
  Observable<Quotes> fetchQuoteList();
}
