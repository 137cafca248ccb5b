/*
 * Exposes the quote SDK by registering a new DailyQuoteSdkImpl under QuoteProvider in a
 * ComponentRegistry.
 */
package com.solvilix.biz.quote;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.quote.sdk.QuoteProvider;

public class DailyQuoteRegistrar {

    public DailyQuoteRegistrar() {
    }

    public void register(@NonNull ComponentRegistry registry) {
        // A null registry is ignored, despite the @NonNull annotation.
        if (registry != null) {
            registry.register(QuoteProvider.class, new DailyQuoteSdkImpl());
        }
    }
}
