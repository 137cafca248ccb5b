package com.solvilix.base.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class BaseService extends Service {

    /**
     * This is the runtime subclass's full name, so each service logs under its own tag.
     */
    protected final String tag = this.getClass().getName();

    /** A started service binds nothing unless it overrides this. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void log(String message) {
        Log.d(tag, message);
    }

}
