/*
 * A singleton over FeedbackService. sendFeedback creates a feedback of type 0 with a null third
 * argument and turns the resulting FeedbackInfo into a JsonElement.
 */
package com.solvilix.biz.common.api.impl;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.biz.feedback.http.FeedbackService;
import com.solvilix.biz.feedback.sdk.FeedbackInfo;

import rx.Observable;
import rx.functions.Func1;

/** The feedback screen's sender: a feedback of the general type, through FeedbackService. */
public class FeedbackApi {

    private static FeedbackApi instance;

    private final FeedbackService service;

    /**
     * The constructor is private, so the instance can only come from getInstance.
     */
    private FeedbackApi(FeedbackService service) {
        this.service = service;
    }

    public static synchronized FeedbackApi getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackApi(FeedbackService.getInstance(context));
        }
        return instance;
    }

    public Observable<JsonElement> sendFeedback(String content) {
        return service.createFeedback(0, content, null).map(new Func1<FeedbackInfo, JsonElement>() {
            @Override
            public JsonElement call(FeedbackInfo info) {
                // The info is written to JSON and parsed back as a JsonElement, so callers get the
                // same fields as a generic JSON tree.
                return Model.fromJson(Model.toJson(info), JsonElement.class);
            }
        });
    }
}
