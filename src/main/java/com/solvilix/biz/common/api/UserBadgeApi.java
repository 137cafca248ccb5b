/*
 * Retrofit calls for badges: deferred, today's, unattained and per-user badge lists, claiming one
 * badge, and reading a badge's share info.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.BadgeShareInfo;
import com.solvilix.biz.common.model.UserBadge;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface UserBadgeApi {

    /**
     * The bare flag in the query string picks which award list comes back; the deferred, today and
     * notachieve calls differ mainly in that flag.
     */
    @GET("api/v1/badger/award/?deferred")
    Observable<SBResponse<List<UserBadge>>> fetchBadgeDeferredList();

    @POST("api/v1/badger/award/badge/{badge_id}")
    Observable<SBResponse<BadgeShareInfo>> takeUserBadge(@Path("badge_id") long badgeId);

    @GET("api/v1/badger/{badge_id}/")
    Observable<SBResponse<BadgeShareInfo>> fetchBadgeShareInfo(@Path("badge_id") long badgeId);


    /**
     * With a leading slash, Retrofit resolves this path from the host root of the base URL, not
     * relative to the base URL's own path.
     */
    @GET("/api/v1/badger/award/?today")
    Observable<SBResponse<List<UserBadge>>> fetchTodayAwardBadges();

    @GET("api/v1/badger/award/?notachieve")
    Observable<SBResponse<List<UserBadge>>> fetchUnattainedBadgeList();

    /**
     * The user id is a String here, unlike the long badge ids used by the other calls.
     */
    @GET("api/v1/badger/award/{user_id}")
    Observable<SBResponse<List<UserBadge>>> fetchUserBadgeList(@Path("user_id") String userId);
}
