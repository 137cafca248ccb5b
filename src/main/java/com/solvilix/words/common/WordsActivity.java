/*
 * Keeps the method names the older words screens call, each forwarding to a BizActivity method:
 * error handling goes to handleRespException, progress to showLoading and dismissLoading, the
 * title bar to the support action bar, and logging to the inherited tag.
 */
package com.solvilix.words.common;

import android.support.v7.app.ActionBar;
import android.util.Log;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;

/**
 * Base of the words screens.
 */
public class WordsActivity extends BizActivity {

    protected ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    /**
     * @return whether the error was dealt with (server or network failure shown)
     */
    public boolean handleException(RespException e) {
        return handleRespException(e);
    }

    public boolean handleCommonError(RespException e) {
        return handleRespException(e);
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public boolean handleCommonException(RespException e) {
        return handleRespException(e);
    }

    protected void log(String message) {
        // log, debugLog and logDebug all write the same debug-level entry.
        Log.d(tag, message);
    }

    protected void debugLog(String message) {
        Log.d(tag, message);
    }

    protected void logDebug(String message) {
        Log.d(tag, message);
    }
}
