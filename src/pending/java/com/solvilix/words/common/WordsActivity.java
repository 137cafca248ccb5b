package com.solvilix.words.common;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;

/**
 * Base of the words screens. A screen names its own toolbar by overriding getToolbar.
 */
public class WordsActivity extends BizActivity {

    @Override
    protected Toolbar findToolbar() {
        return getToolbar();
    }

    protected Toolbar getToolbar() {
        return super.findToolbar();
    }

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

    protected void log(String message) {
        Log.d(tag, message);
    }

    protected void debugLog(String message) {
        Log.d(tag, message);
    }

    protected void logDebug(String message) {
        Log.d(tag, message);
    }
}
