/*
 * Hands out one shared client, made on the first call from that call's context; later contexts are
 * not used. Each sendLog call passes straight to the Retrofit interface built on SBClient's v3
 * client.
 */
package com.solvilix.words.setting.api;

import android.content.Context;

import com.solvilix.base.http.SBClient;

import rx.Observable;

/**
 * Client of {@link DayNightModeBayLogApi}, bare bodies of the v3 host.
 */
public class DayNightModeLogApi {

    private static DayNightModeLogApi instance;

    private DayNightModeBayLogApi api;

    private DayNightModeLogApi(DayNightModeBayLogApi api) {
        this.api = api;
    }

    /**
     * synchronized so that two first calls cannot build two clients.
     */
    public static synchronized DayNightModeLogApi getInstance(Context context) {
        if (instance == null) {
            instance = new DayNightModeLogApi(SBClient.getInstanceV3(context).getClient()
                    .create(DayNightModeBayLogApi.class));
        }
        return instance;
    }

    public Observable<DayNightModeBayLogApi.DayNightModeLogResponseData> sendLog(
            DayNightModeBayLogApi.DayNightModeLogData data) {
        return api.sendLog(data);
    }
}
