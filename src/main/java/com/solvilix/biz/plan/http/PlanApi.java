/*
 * Declares the Retrofit plan endpoints: plans by category and type, the user's plans by category,
 * joining by category and plan id, and quitting by category. Each returns an Rx Observable of
 * SBResponse.
 */
package com.solvilix.biz.plan.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.plan.sdk.UserPlan;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The learning plans of a business (read, sentence, listen) and the user's part in them.
 */
public interface PlanApi {

    @GET("api/v1/plan/plans/")
    Observable<SBResponse<List<PlanInfo>>> fetchPlanInfo(@Query("category") String category, @Query("plan_type") int planType);

    @GET("api/v1/plan/userplans/")
    Observable<SBResponse<List<UserPlan>>> fetchUserPlan(@Query("category") String category);

    /**
     * Sent as a form body, so category and plan_id are form fields, not query parameters.
     */
    @FormUrlEncoded
    @POST("api/v1/plan/userplans/")
    Observable<SBResponse<JsonElement>> joinUserPlan(@Field("category") String category, @Field("plan_id") long planId);

    /**
     * The category goes into the path, so each category has its own quit URL.
     */
    @PUT("api/v1/plan/userplans/{category}/quit/")
    Observable<SBResponse<JsonElement>> quitUserPlan(@Path("category") String category);
}
