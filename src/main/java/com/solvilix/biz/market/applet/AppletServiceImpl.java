/*
 * Implements AppletService by delegating to this package. Status reads and saves go to
 * AppletFeatures, purchase intents go to the three purchase activities, and the applet list fetch
 * goes to AppletHttpService. It holds no fields, so one instance can serve every caller.
 */
package com.solvilix.biz.market.applet;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.market.applet.http.AppletHttpService;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;

import java.util.List;

import rx.Observable;

/**
 * 用于将插件与外部模块交互的功能整合在一起，外部模块通过该类与插件模块交互，避免暴露插件内部的细节
 */

class AppletServiceImpl implements AppletService {

    @Override
    public boolean isCollinsEnabled(Context context) {
        return AppletFeatures.isCollinsEnabled(context);
    }

    @Override
    public boolean isOxfordEnabled(Context context) {
        return AppletFeatures.isOxfordEnabled(context);
    }

    @Override
    public int getCollinsStatus(Context context) {
        return AppletFeatures.getCollinsStatus(context);
    }

    @Override
    public String getAppletName(int applet, String codeName, boolean hasCollins) {
        // The int argument is passed as the state and hasCollins as forCombinedApplet, so the
        // result is the status text from describeStatus.
        return AppletFeatures.describeStatus(applet, codeName, hasCollins);
    }

    @Override
    public Intent createAffixesPurchaseIntent(Context context, boolean fromPlugin) {
        // Passes true to createPurchaseDialogIntent whatever fromPlugin holds; the other two
        // purchase intents do the same.
        return PurchaseAffixesActivity.createPurchaseDialogIntent(context, true);
    }

    @Override
    public Intent createCollinsPurchaseIntent(Context context, boolean fromPlugin) {
        return PurchaseCollinsActivity.createPurchaseDialogIntent(context, true);
    }

    @Override
    public Intent createRootsPurchaseIntent(Context context, boolean fromPlugin) {
        return PurchaseRootsActivity.createPurchaseDialogIntent(context, true);
    }

    @Override
    public Observable<List<Applet>> fetchUserApplets(Context context, long userId) {
        // Returns the service's Observable as it is, leaving scheduling and subscription to the
        // caller.
        return AppletHttpService.getInstance(context).fetchUserApplets(userId);
    }

    @Override
    public void saveApplets(Context context, List<Applet> applets) {
        AppletFeatures.saveAllStatuses(context, applets);
    }

    @Override
    public Intent getStoreIntent(Context context) {
        // The store intent is the plain intent of the collins purchase activity.
        return PurchaseCollinsActivity.createIntent(context);
    }
}
