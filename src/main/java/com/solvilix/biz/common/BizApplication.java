/*
 * Tinker application delegate that prepares the app process. On attach it installs MultiDex and,
 * in non-debug builds, runs ProductionSetup. onCreate calls initApp only when
 * DeviceUtils.isArmeabi() returns true. initApp sets up cookie sync, the app context holder, night
 * mode and the image loader, in that order. It then starts the stat, Bugly and Umeng services only
 * in non-debug builds whose privacy agreement is allowed, and always starts TBS and location.
 */
package com.solvilix.biz.common;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.multidex.MultiDex;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.PrivacyAgreementHelper;
import com.solvilix.biz.analytics.AmapLocationInitializer;
import com.solvilix.biz.analytics.BuglyInitializer;
import com.solvilix.biz.analytics.StatInitializer;
import com.solvilix.biz.analytics.TbsService;
import com.solvilix.biz.analytics.UmengInitializer;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.CookieSyncUtils;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.setup.ProductionSetup;
import com.solvilix.util.DeviceUtils;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public abstract class BizApplication extends DefaultApplicationLike {

    public BizApplication(Application application, int tinkerFlags,
                                   boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                   long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DeviceUtils.isArmeabi()) {
            this.initApp();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed in the attach step, before the production setup below and before
        // onCreate runs any init code.
        MultiDex.install(base);

        // isDebug is called here during attach, before onCreate, so a subclass must be able to
        // answer it that early.
        if (!isDebug()) {
            ProductionSetup.setup(this);
        }
    }

    public abstract boolean isDebug();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Subclasses that extend initApp must call super, or none of the services below are set up.
     */
    @CallSuper
    protected void initApp() {
        CookieSyncUtils.initCookieSync(getApplication());
        // AppContextHolder is set up after cookie sync, which receives the application directly
        // rather than through the holder.
        initAppContext();
        initNightMode();
        initImageLoader();
        // All three services are skipped in debug builds, and in release builds until the privacy
        // agreement helper reports consent.
        if (!isDebug() && PrivacyAgreementHelper.isGoogleAgreementAllowed(getApplication())) {
            initMTAService();
            initBuglyService();
            initUmengService();
        }
        initTBSSerivce();
        initAMapLocationService();
    }

    private void initMTAService() {
        StatInitializer.init(getApplication());
    }

    private void initBuglyService() {
        BuglyInitializer.init(getApplication());
    }

    private void initUmengService() {
        UmengInitializer.init(getApplication());
    }

    private void initTBSSerivce() {
        TbsService.init(getApplication());
    }

    private void initAMapLocationService() {
        AmapLocationInitializer.initLocation(getApplication());
    }

    private void initAppContext() {
        AppContextHolder.init(getApplication());
    }

    private void initNightMode() {
        NightModeUtils.applyNightMode();
    }

    private void initImageLoader() {
        ImageLoader.cancelTag();
    }

}
