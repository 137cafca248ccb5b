/*
 * Wraps the DAccountApi calls that read and change a user's BdcSetting, plus a quota update, as
 * RxJava observables. Each method makes one API call and flatMaps its SBResponse through the
 * inherited handleResponse. Subscribers therefore get only the payload on status 0, or an error
 * otherwise. getInstance lazily builds one shared service from SBClient's client under the class
 * lock. The public constructor lets callers supply any DAccountApi directly.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.DAccountApi;
import com.solvilix.biz.common.model.BdcSetting;

import rx.Observable;
import rx.functions.Func1;

@Deprecated
public class AccountSettingService extends BaseApiService {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards; only the
     * synchronized getInstance assigns it.
     */
    private static AccountSettingService instance = null;

    private DAccountApi dAccountApi;

    /**
     * The Context is used only on the first call, to reach SBClient; later calls return the cached
     * instance whatever Context they pass.
     */
    public static synchronized AccountSettingService getInstance(Context context) {
        if (instance == null) {
            instance = new AccountSettingService(
                    SBClient.getInstance(context).getClient().create(DAccountApi.class));
        }
        return instance;
    }

    public AccountSettingService(DAccountApi accountApi) {
        this.dAccountApi = accountApi;
    }

    /**
     * The user id goes straight to fetchBdcSetting; a missing payload with status 0 ends in
     * UnknownRespException, not an empty result.
     */
    public Observable<BdcSetting> getBdcSetting(long userId) {
        return dAccountApi.fetchBdcSetting(userId)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        return AccountSettingService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<BdcSetting> updatePlayMode(int playMode) {

        return dAccountApi.updatePlayMode(playMode)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        return AccountSettingService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<BdcSetting> updateTargetLevel(int level) {

        return dAccountApi.updateBdcTargetLevel(level)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        return AccountSettingService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * Unlike the setting updates, this emits the raw JsonElement payload rather than a BdcSetting.
     */
    public Observable<JsonElement> updateQuotaSetting(int quota) {

        return dAccountApi.updateBdcQuotaSetting(quota)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return AccountSettingService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<BdcSetting> updateReviewMode(boolean reviewMode) {
        // Maps the flag to the API's integer code: true sends 1 and false sends 2, so no other
        // value is ever sent.
        int reviewModeToPass = reviewMode ? 1 : 2;

        return dAccountApi.updateBdcReviewMode(reviewModeToPass)
                .flatMap(new Func1<SBResponse<BdcSetting>, Observable<BdcSetting>>() {
                    @Override
                    public Observable<BdcSetting> call(SBResponse<BdcSetting> resp) {
                        return AccountSettingService.this.handleResponse(resp);
                    }
                });
    }
}
