/*
 * Reads and updates the current user's BdcSetting and toggles applets through SettingsApi. The
 * setting calls hand the payload to BdcSettingStore.normalizeSetting before handleResponse checks
 * the status, while updateAppletState only unwraps the response. getCurrentBdcSetting takes the
 * user id from UserStore, using the application context held by AppContextHolder, so callers pass
 * no id. One shared instance is created lazily from SBClient under the class lock.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.SettingsApi;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.sdk.Applet;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SettingsService extends BaseApiService {

    private static SettingsService instance;

    private SettingsApi settingsApi;

    public static synchronized SettingsService getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsService(SBClient.getInstance(context).getClient()
                    .create(SettingsApi.class));
        }
        return instance;
    }

    public SettingsService(SettingsApi settingsApi) {
        this.settingsApi = settingsApi;
    }

    public Observable<BdcSetting> getCurrentBdcSetting() {
        // The user is looked up when the method is called, not on subscription, so the id is that
        // of the user stored at call time.
        Context context = AppContextHolder.getContext();
        long userId = UserStore.getUser(context).userId;

        return settingsApi.fetchBdcSetting(userId)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        // Normalization runs before the status check, so it is called whatever the
                        // status, and with null when the response has no data.
                        BdcSettingStore.normalizeSetting(resp.getData());
                        return SettingsService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<Applet> updateAppletState(long id, boolean enabled) {
        Map<String, Integer> params = new HashMap<>();
        // The API takes a disable flag, so the value is inverted: enabled true sends disable=0 and
        // false sends disable=1.
        params.put("disable", enabled ? 0 : 1);

        return settingsApi.updateAppletState(id, params)
                .flatMap(new Func1<SBResponse<Applet>, Observable<Applet>>() {
                    @Override
                    public Observable<Applet> call(SBResponse<Applet> resp) {
                        return SettingsService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<BdcSetting> updateDefinitionStatus(boolean disabled) {
        // The flag goes to the API unchanged, and the emitted BdcSetting is the response payload
        // after the normalize call.
        return settingsApi.updateDefinitionStatus(disabled)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        BdcSettingStore.normalizeSetting(resp.getData());
                        return SettingsService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<BdcSetting> updateNoteSetting(boolean enabled) {
        // Same flow as updateDefinitionStatus, but for the note setting: the flag is passed
        // through and the payload is normalized before unwrapping.
        return settingsApi.updateNoteSetting(enabled)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        BdcSettingStore.normalizeSetting(resp.getData());
                        return SettingsService.this.handleResponse(resp);
                    }
                });
    }
}
