/*
 * Retrofit declarations for the user's campaigns, which answer the models directly with no
 * SBResponse wrapper. Both calls send the same code, app_type and platform queries. The list call
 * adds page and ipp, the two numbers UserCampaignPage also carries.
 */
package com.solvilix.biz.askanswer.http.adventure;

import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The campaign endpoints of api.adventure.AdventureApi, answering the sdk's own page model.
 */
public interface AdventureApi {

    @GET("adventure/user_campaign/")
    Observable<UserCampaign> fetchUserCampaign(@Query("code") String code, @Query("app_type") String appType,
                                               @Query("platform") String platform);

    @GET("adventure/user_campaigns/")
    Observable<UserCampaignPage> fetchUserCampaigns(@Query("code") String code, @Query("app_type") String appType,
                                                    @Query("platform") String platform, @Query("page") int page,
                                                    @Query("ipp") int ipp);
}
