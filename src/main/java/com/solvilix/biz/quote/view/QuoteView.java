/*
 * Display contract that a presenter drives for the daily-quote screen: page count, per-tag quote
 * binding, the selected tag, header visibility and the lock-screen dialog.
 */
package com.solvilix.biz.quote.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.quote.display.QuoteSettingsListener;
import com.solvilix.biz.quote.sdk.Quote;

/**
 * 每日一句view
 */
public interface QuoteView extends LoadingView2<QuoteSettingsListener> {

    void showQuote(Quote quote);

    void showQuoteForTag(String tag, Quote quote);

    void setSelectedTag(String selectedTag);

    void showPageCount(int pageCount);

    void showContent();

    void hideContent();

    void showLockScreenDialog(boolean splashEnabled);


}
