package com.solvilix.biz.quote.bgservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Syncs the daily quotes in the background: fills the offline cache through QuotePrefetcher.
 */
public class DailyQuoteService extends IntentService {

    public DailyQuoteService() {
        super("DailyQuoteService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, DailyQuoteService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new QuotePrefetcher(this).prefetch();
    }
}
