/*
 * Retrofit declarations of the badge endpoints as Observables of SBResponse: three list queries on
 * the award path, one badge's share info, and a POST that sends a free string map as its body.
 */
package com.solvilix.biz.account.user.http.badge;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.account.user.sdk.badge.BadgeShareInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface BadgeApi {

    /**
     * The query flag is written into the path with no value, so the path alone picks this list;
     * fetchUnattainedBadgeList works the same way.
     */
    @GET("api/v1/badger/award/?deferred")
    Observable<SBResponse<List<UserBadge>>> fetchBadgeDeferredList();

    @GET("api/v1/badger/award/{user_id}")
    Observable<SBResponse<List<UserBadge>>> fetchUserBadgeList(@Path("user_id") String userId);

    @GET("api/v1/badger/award/?notachieve")
    Observable<SBResponse<List<UserBadge>>> fetchUnattainedBadgeList();

    @GET("api/v1/badger/{badge_id}/")
    Observable<SBResponse<BadgeShareInfo>> fetchBadgeShareInfo(@Path("badge_id") String badgeId);

    @POST("api/v1/badger/award/")
    Observable<SBResponse<JsonElement>> takeUserBadge(@Body Map<String, String> args);
}
