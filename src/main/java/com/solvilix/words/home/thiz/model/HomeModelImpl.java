/*
 * Implements the home model over shared services. Settings come from SettingsService, and every
 * emitted setting is also written to BdcSettingStore. Tab openings are reported to
 * BottomNaviTracker under a fixed name for each index. Settings loading and saving use the
 * application context from AppContextHolder.
 */
package com.solvilix.words.home.thiz.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.app.sdk.home.navigation.BottomNaviTracker;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;

import rx.functions.Action1;
import rx.Observable;

public class HomeModelImpl extends SBMvpModel implements HomeModel {

    @Override
    public Observable<BdcSetting> loadSettings() {
        // doOnNext stores each setting before downstream subscribers receive it, so nothing is
        // saved unless the returned Observable is subscribed to, and errors pass through without
        // any save.
        return SettingsService.getInstance(AppContextHolder.getContext())
                .getCurrentBdcSetting()
                .doOnNext(new Action1<BdcSetting>() {
                    @Override
                    public void call(BdcSetting bdcSetting) {
                        saveSetting(bdcSetting);
                    }
                });
    }

    @Override
    public void saveSetting(BdcSetting setting) {
        BdcSettingStore.saveSetting(AppContextHolder.getContext(), setting);
    }

    @Override
    public void openTab(int tabIndex) {
        // Indexes 0 to 3 map to index, course, discover and mine. Any other index falls through
        // the switch, so nothing is tracked.
        switch (tabIndex) {
            case 0:
                BottomNaviTracker.trackTabClick(context, "index", "words");
                break;
            case 1:
                BottomNaviTracker.trackTabClick(context, "course", "words");
                break;
            case 2:
                BottomNaviTracker.trackTabClick(context, "discover", "words");
                break;
            case 3:
                BottomNaviTracker.trackTabClick(context, "mine", "words");
                break;
        }
    }
}
