/*
 * QuoteProvider backed by this module. Syncing starts DailyQuoteService, quote data and date
 * titles come from QuoteFileCache, and the sharing intent opens DailyQuoteActivity. The version is
 * the lock-screen duration stored in LockScreenPrefs.
 */
package com.solvilix.biz.quote;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.quote.bgservice.DailyQuoteService;
import com.solvilix.biz.quote.bgservice.QuoteFileCache;
import com.solvilix.biz.quote.sdk.DailyQuoteData;
import com.solvilix.biz.quote.sdk.QuoteProvider;

import rx.Observable;

/**
 * 每日一句sdk的实现
 */
class DailyQuoteSdkImpl implements QuoteProvider {

    DailyQuoteSdkImpl() {
    }

    @Override
    public void syncQuote(Context context) {
        DailyQuoteService.start(context);
    }

    @Override
    public int getVersion() {
        // Returns the stored duration in seconds, or -1 if the preference store hands back its
        // fallback.
        return LockScreenPrefs.getLockScreenDuration();
    }

    @Override
    public Intent getSharingIntent(Context context) {
        // Builds an explicit intent, so the caller decides how to start it.
        return new Intent(context, DailyQuoteActivity.class);
    }

    @Override
    public Observable<DailyQuoteData> loadDailyQuote(Context context, String date) {
        return QuoteFileCache.loadQuoteDataAsync(context, date);
    }

    @Override
    public String getTitle(int version) {
        // The int argument is passed straight to QuoteFileCache to produce the date string.
        return QuoteFileCache.getDateString(version);
    }
}
