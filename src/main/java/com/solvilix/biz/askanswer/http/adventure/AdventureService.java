/*
 * Builds one shared client for campaign data on an API interface created from the V3 HTTP client,
 * and forwards each query with a fixed platform tag of "ANDROID". Results come back as RxJava
 * Observables, so subscribing and threading are left to the caller.
 */
package com.solvilix.biz.askanswer.http.adventure;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;

import rx.Observable;

public class AdventureService extends BaseApi {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdventureService instance;
    private AdventureApi api;

    /**
     * Only the first caller's Context is used to build the API; later Contexts are ignored.
     */
    public static AdventureService getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AdventureService.class) {
                if (instance == null) {
                    instance = new AdventureService(
                            SBClient.getInstanceV3(ctx).getClient().create(AdventureApi.class));
                }
            }
        }
        return instance;
    }


    private AdventureService(AdventureApi api) {
        this.api = api;
    }

    public Observable<UserCampaign> getUserCampaign(String userId, String campaignId) {
        return api.fetchUserCampaign(userId, campaignId, "ANDROID");
    }

    public Observable<UserCampaignPage> getUserCampaignPage(String userId, String campaignId, int offset, int limit) {
        return api.fetchUserCampaigns(userId, campaignId, "ANDROID", offset, limit);
    }

}
