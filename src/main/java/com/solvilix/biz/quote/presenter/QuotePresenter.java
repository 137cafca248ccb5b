/*
 * Presenter contract for the quote screen: fetch a quote by date, read and change the splash
 * settings, log trace events, and name the folder where shared images are saved.
 */
package com.solvilix.biz.quote.presenter;

import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.biz.quote.sdk.Quote;

import rx.Observable;

public interface QuotePresenter extends BasePresenter {

    // 每日一句
    Observable<Quote> fetchQuote(String assignDate);

    // 开屏
    int getSplashDisplayTime();

    boolean isSplashEnabled();

    boolean shouldShowSplash();

    void setQuoteEnabled(boolean enabled);

    void setSplashEnabled(boolean enabled);

    void setSplashDisplayTime(int second);

    long getAppVersionCode();

    void traceEvent(String groupID, String label, long value, String extraValue);

    String getImageDirectory();
}
