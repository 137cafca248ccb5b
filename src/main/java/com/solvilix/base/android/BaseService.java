package com.solvilix.base.android;

import android.app.Service;
import android.util.Log;

public abstract class BaseService extends Service {

    /**
     * This is the runtime subclass's full name, so each service logs under its own tag.
     */
    protected final String tag = this.getClass().getName();

    protected void log(String log) {
        Log.d(tag, log);
    }

}
