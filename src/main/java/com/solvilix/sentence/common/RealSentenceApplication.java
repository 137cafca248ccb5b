package com.solvilix.sentence.common;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.common.BizApplication;
import com.solvilix.sentence.AudioStorage;

public class RealSentenceApplication extends BizApplication {

    public RealSentenceApplication(Application app, int versionCode, boolean debug, long userId, long sessionTime, Intent brodcastIntent) {
        super(app, versionCode, debug, userId, sessionTime, brodcastIntent);
    }

    /**
     * Runs the base setup first, then sets up audio storage with the application.
     */
    @Override
    protected void initApp() {
        super.initApp();
        AudioStorage.init(getApplication());
    }

    /**
     * Always reports non-debug, whatever debug flag was passed to the constructor.
     */
    @Override
    public boolean isDebug() {
        return false;
    }
}
