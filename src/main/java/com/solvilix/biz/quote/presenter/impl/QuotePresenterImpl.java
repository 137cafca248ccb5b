/*
 * Implements the quote presenter by delegation: quotes come from QuoteService, the splash switch,
 * duration and tip flag from LockScreenPrefs, trace events go to BayTraceLogger, and the image
 * folder comes from StorageUtils. The splash prompt logic applies only when the app's package name
 * matches the words app.
 */
package com.solvilix.biz.quote.presenter.impl;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.quote.LockScreenPrefs;
import com.solvilix.biz.quote.http.QuoteService;
import com.solvilix.biz.quote.presenter.QuotePresenter;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import org.apache.commons.lang.StringUtils;

import rx.Observable;

public class QuotePresenterImpl extends AbstractPresenter implements QuotePresenter {

    @Override
    public Observable<Quote> fetchQuote(String assignDate) {
        return QuoteService.getInstance(AppContextHolder.getContext()).fetchDailyQuote(assignDate);
    }

    @Override
    public boolean shouldShowSplash() {
        // Only the package "com.solvilix.words" prompts, and only until the tip flag is set true.
        return isWordsApp() && !LockScreenPrefs.getLockScreenTip();
    }

    @Override
    public void setQuoteEnabled(boolean enabled) {
        // In other packages this does nothing, and shouldShowSplash returns false there in any
        // case.
        if (isWordsApp()) {
            LockScreenPrefs.setLockScreenTip(enabled);
        }
    }

    @Override
    public boolean isSplashEnabled() {
        return LockScreenPrefs.getLockScreenSwitch();
    }

    @Override
    public void setSplashEnabled(boolean enabled) {
        LockScreenPrefs.setLockScreenSwitch(enabled);
    }

    @Override
    public void setSplashDisplayTime(int second) {
        LockScreenPrefs.setLockScreenDuration(second);
    }

    @Override
    public int getSplashDisplayTime() {
        return LockScreenPrefs.getLockScreenDuration();
    }

    @Override
    public long getAppVersionCode() {
        // Returns the value UserStore.getUserId gives for the app context; onSplashTimeChanged in
        // the display fragment passes it as the trace event's numeric value.
        return UserStore.getUserId(AppContextHolder.getContext());
    }

    @Override
    public void traceEvent(String groupID, String label, long value, String extraValue) {
        BayTraceLogger.getInstance(AppContextHolder.getContext()).trace(groupID, label, value, extraValue);
    }

    @Override
    public String getImageDirectory() {
        return StorageUtils.getPublicDirectory(AppContextHolder.getContext(), 4);
    }

    private boolean isWordsApp() {
        return StringUtils.equals("com.solvilix.words", AppContextHolder.getContext().getPackageName());
    }
}
