/*
 * Retrofit endpoints of the feedback server; each call returns an Observable of an SBResponse
 * wrapping its model.
 */
package com.solvilix.biz.feedback.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.FeedbackReply;
import com.solvilix.biz.feedback.sdk.FeedbackCategory;
import com.solvilix.biz.feedback.sdk.FeedbackInfo;
import com.solvilix.biz.feedback.sdk.FeedbackWorkTime;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface FeedbackApi {

    /**
     * The new feedback's fields go as a free-form map in the request body, and the created
     * FeedbackInfo comes back.
     */
    @POST("api/v1/feedback/feedbacks/")
    Observable<SBResponse<FeedbackInfo>> createFeedback(@Body Map<String, Object> body);

    /**
     * Answers a Page whose objects list holds the user's feedback.
     */
    @GET("api/v1/feedback/feedbacks/")
    Observable<SBResponse<FeedbackInfo.Page>> fetchFeedbacks();

    /**
     * Fetches one feedback by numeric id, answered as its FeedbackReply thread.
     */
    @GET("api/v1/feedback/feedbacks/{id}/")
    Observable<SBResponse<FeedbackReply>> fetchFeedback(@Path("id") long feedbackId);

    /**
     * The reply text goes as a string map, and the answer is kept as raw JSON.
     */
    @POST("api/v1/feedback/feedbacks/{id}/replies/")
    Observable<SBResponse<JsonElement>> replyFeedback(@Path("id") String feedbackId, @Body Map<String, String> body);

    @GET("api/v1/feedback/categories/")
    Observable<SBResponse<FeedbackCategory>> fetchFeedbackCategory();

    @GET("api/v1/feedback/work_time/")
    Observable<SBResponse<FeedbackWorkTime>> fetchFeedbackWorkTime();
}
