/*
 * Declares the Retrofit endpoints for academy course videos. Each call returns an RxJava
 * Observable of an SBResponse envelope, and each path is resolved against the client's base URL. A
 * GET and a PUT on the same learning path of an attend id read and write the learner's place in a
 * video, and two lecture GETs fetch a lecture and the token for its live room.
 */
package com.solvilix.biz.video.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.video.sdk.Academy;
import com.solvilix.biz.video.sdk.Lecture;
import com.solvilix.biz.video.sdk.LiveToken;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

/** Academy course videos: the learner's place in one, and lecture replays. */
public interface AcademyApi {
    @GET("api/v1/academy/attends/{id}/learning/")
    Observable<SBResponse<Academy>> fetchAcademyLearning(@Path("id") String attendId);

    /**
     * The body is a map of string keys to long values, sent as a JSON object. The reply is kept as
     * a raw JsonElement, so any response shape is accepted.
     */
    @PUT("api/v1/academy/attends/{id}/learning/")
    Observable<SBResponse<JsonElement>> updateAcademyLearning(@Path("id") String attendId,
                                                              @Body Map<String, Long> params);

    @GET("api/v1/academy/lectures/{id}/")
    Observable<SBResponse<Lecture>> fetchLecture(@Path("id") String lectureId);

    /**
     * Uses the lecture id, like fetchLecture, not the room id the Lecture carries.
     */
    @GET("api/v1/academy/lectures/{id}/live_token/")
    Observable<SBResponse<LiveToken>> fetchLiveToken(@Path("id") String lectureId);
}
