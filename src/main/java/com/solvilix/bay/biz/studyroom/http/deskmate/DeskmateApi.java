/*
 * Declares the Retrofit endpoints for the deskmate banner and a user's deskmate plan. Each returns
 * an RxJava Observable of the server's SBResponse wrapper, and the request runs when the
 * Observable is subscribed.
 */
package com.solvilix.bay.biz.studyroom.http.deskmate;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.studyroom.sdk.deskmate.BannerStatus;
import com.solvilix.biz.studyroom.sdk.deskmate.UserDeskmatePlanPage;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/** The study room's deskmate endpoints that DeskmateService calls (paths chosen: the tree gives none). */
public interface DeskmateApi {

    @GET("api/v2/studyroom/deskmate/banner/")
    Observable<SBResponse<BannerStatus>> fetchBannerStatus();

    /**
     * Uses the same path as the GET above. The PUT method is what makes this call hide the banner,
     * and it also gets a BannerStatus body back.
     */
    @PUT("api/v2/studyroom/deskmate/banner/")
    Observable<SBResponse<BannerStatus>> hideBanner();

    /**
     * userPlanId goes in the query string as user_plan_id, and Retrofit leaves a null query value
     * out of the URL.
     */
    @GET("api/v2/studyroom/deskmate/user_plans/")
    Observable<SBResponse<UserDeskmatePlanPage>> fetchUserDeskmatePlan(@Query("user_plan_id") String userPlanId);
}
