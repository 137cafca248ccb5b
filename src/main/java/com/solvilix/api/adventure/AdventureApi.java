/*
 * Declares Retrofit endpoints that return RxJava Observables for user campaigns. One endpoint
 * fetches a single campaign and the other fetches a page of campaigns. Both send code, app type
 * and platform as query parameters.
 */
package com.solvilix.api.adventure;

import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.api.adventure.model.UserCampaignPage;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AdventureApi {

    @GET ("adventure/user_campaign/")
    Observable<UserCampaign> fetchUserCampaign(
            @Query("code") String code,
            @Query("app_type") String appType,
            @Query("platform") String platform);


    /**
     * page selects which page to return and ipp is sent alongside it. The result carries both
     * values next to the campaign list.
     */
    @GET ("adventure/user_campaigns/")
    Observable<UserCampaignPage> fetchUserCampaigns(
            @Query("code") String code,
            @Query("app_type") String appType,
            @Query("platform") String platform,
            @Query("page") int page,
            @Query("ipp") int ipp);
}
