/*
 * Contract for a quote source: reports a version and titles, builds a sharing intent, loads a
 * dated quote asynchronously and triggers syncing.
 */
package com.solvilix.biz.quote.sdk;

import android.content.Context;
import android.content.Intent;

import rx.Observable;

public interface QuoteProvider {
    int getVersion();

    String getTitle(int quoteType);

    Intent getSharingIntent(Context context);

    Observable<DailyQuoteData> loadDailyQuote(Context context, String dateStr);

    void syncQuote(Context context);
}
