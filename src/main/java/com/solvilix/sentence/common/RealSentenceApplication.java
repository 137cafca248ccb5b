package com.solvilix.sentence.common;

import android.app.Application;
import android.content.Intent;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.BizApplication;
import com.solvilix.bay.biz.sharing.SharingRegistrar;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.sentence.AudioStorage;

public class RealSentenceApplication extends BizApplication {

    public RealSentenceApplication(Application app, int versionCode, boolean debug, long userId, long sessionTime, Intent brodcastIntent) {
        super(app, versionCode, debug, userId, sessionTime, brodcastIntent);
    }

    /**
     * Runs the base setup first, then sets up audio storage with the application and registers the
     * modules.
     */
    @Override
    protected void initApp() {
        super.initApp();
        AudioStorage.init(getApplication());
        // the modules whose SDKs the sentence screens look up, registered as the words app does
        ServiceRegistry registry = ServiceRegistry.getInstance();
        new AccountServiceModule().registerServices(registry);
        new CheckinServiceRegistrar().registerServices(registry);
        new AppletModule().registerServices(registry);
        new SharingRegistrar().register(registry);
    }

    /**
     * Always reports non-debug, whatever debug flag was passed to the constructor.
     */
    @Override
    public boolean isDebug() {
        return false;
    }
}
