/*
 * Supplies the learning settings data by delegating to shared services, each resolved against the
 * application context from AppContextHolder rather than an activity.
 */
package com.solvilix.biz.settings.learning.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;

import java.util.List;

import rx.Observable;

public class LearningSettingsModelImpl extends SBMvpModel implements LearningSettingsModel {

    @Override
    public Observable<BdcSetting> loadBdcSetting() {
        return SettingsService.getInstance(AppContextHolder.getContext()).getCurrentBdcSetting();
    }

    @Override
    public Observable<List<Applet>> loadApplets() {
        // Looks up AppletService in the service registry and fetches applets for the current
        // user's id; UserStore.getUser must return a user here, since its userId is read without a
        // null check.
        return ServiceRegistry.getInstance().get(AppletService.class).fetchUserApplets(AppContextHolder.getContext(), UserStore.getUser(AppContextHolder.getContext()).userId);
    }
}
