/*
 * Wraps the feedback HTTP API in RxJava Observables. Each public method builds any request body,
 * calls the matching FeedbackApi method and flatMaps the SBResponse through the inherited
 * handleResponse, which turns an SBResponse<T> into an Observable<T> for the caller. getInstance
 * lazily builds one shared service from an SBClient bound to BASE_URL. The public constructor also
 * accepts any FeedbackApi directly.
 */
package com.solvilix.biz.feedback.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.FeedbackReply;
import com.solvilix.biz.feedback.sdk.FeedbackCategory;
import com.solvilix.biz.feedback.sdk.FeedbackInfo;
import com.solvilix.biz.feedback.sdk.FeedbackWorkTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;

public class FeedbackService extends BaseApiService {

    /**
     * Read only inside getInstance's first-call branch, so changing it after the singleton exists
     * has no effect.
     */
    private static String BASE_URL = "https://feedback.service.example/";
    private static FeedbackService instance;
    private FeedbackApi api;

    /**
     * Synchronized so concurrent first calls create only one instance; the Context is used only on
     * that first call and ignored afterwards.
     */
    public static synchronized FeedbackService getInstance(Context context) {
        if (instance == null) {
            SBClient sbclient = SBClient.getInstance(context, BASE_URL);
            instance = new FeedbackService(sbclient.getClient().create(FeedbackApi.class));
        }
        return instance;
    }

    public FeedbackService(FeedbackApi api) {
        this.api = api;
    }

    public Observable<FeedbackInfo> createFeedback(long typeId, String content, String screenCode) {
        // Keys are the server's field names; values go in unchanged, so a null content or
        // screenCode is still put into the map.
        Map<String, Object> body = new HashMap<>();
        body.put("feedback_type", typeId);
        body.put("content", content);
        body.put("screen_code", screenCode);
        // The raw Func1 casts each emitted object to SBResponse<FeedbackInfo>; the inner
        // handleResponse shadows the outer one, so FeedbackService.this is required, since a bare
        // call would recurse into itself.
        return api.createFeedback(body).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return handleResponse((SBResponse<FeedbackInfo>) o);
            }

            public Observable<FeedbackInfo> handleResponse(SBResponse<FeedbackInfo> data) {
                return FeedbackService.this.handleResponse(data);
            }
        });
    }

    /** The user's own feedback, oldest first. */
    public Observable<List<FeedbackInfo>> fetchFeedbacks() {
        // The response payload is a page wrapper; map keeps only its objects list.
        return api.fetchFeedbacks().flatMap(resp -> handleResponse(resp)).map(page -> page.objects);
    }

    public Observable<FeedbackReply> fetchFeedback(long feedbackId) {
        return api.fetchFeedback(feedbackId).flatMap(resp -> handleResponse(resp));
    }

    /**
     * Unlike fetchFeedback, the id arrives as a String and is passed to the API unchanged; only
     * content goes in the body.
     */
    public Observable<JsonElement> replyFeedback(String feedbackId, String content) {
        Map<String, String> body = new HashMap<>();
        body.put("content", content);
        return api.replyFeedback(feedbackId, body).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return handleResponse((SBResponse<JsonElement>) o);
            }

            public Observable<JsonElement> handleResponse(SBResponse<JsonElement> data) {
                return FeedbackService.this.handleResponse(data);
            }
        });
    }

    /**
     * Takes no parameters and uses the same cast-and-delegate pattern as createFeedback.
     */
    public Observable<FeedbackCategory> getCategories() {
        return api.fetchFeedbackCategory().flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return handleResponse((SBResponse<FeedbackCategory>) o);
            }

            public Observable<FeedbackCategory> handleResponse(SBResponse<FeedbackCategory> data) {
                return FeedbackService.this.handleResponse(data);
            }
        });
    }

    public Observable<FeedbackWorkTime> getWorkTime() {
        return api.fetchFeedbackWorkTime().flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return handleResponse((SBResponse<FeedbackWorkTime>) o);
            }

            public Observable<FeedbackWorkTime> handleResponse(SBResponse<FeedbackWorkTime> data) {
                return FeedbackService.this.handleResponse(data);
            }
        });
    }

}
