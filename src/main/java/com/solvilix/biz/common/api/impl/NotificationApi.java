/*
 * Reads and changes the user's notification subscriptions against one endpoint: GET lists them and
 * PUT switches a single one. A single lazily created instance holds the Retrofit proxy. Both calls
 * unwrap the SBResponse envelope through handleResponse from BaseApiService, so subscribers get
 * the list, or the raw JsonElement reply to an update.
 */
package com.solvilix.biz.common.api.impl;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.SubscribeNotification;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import rx.Observable;

/** The notifications the user subscribes to, by name (the words settings' notification screen). */
public class NotificationApi extends BaseApiService {

    private static NotificationApi instance;

    private final Api api;

    private NotificationApi(Api api) {
        this.api = api;
    }

    /**
     * The first caller's context builds the proxy; every later call returns that same instance and
     * does not use its context.
     */
    public static synchronized NotificationApi getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationApi(SBClient.getInstance(context).getClient().create(Api.class));
        }
        return instance;
    }

    public Observable<List<SubscribeNotification>> fetchSubscribeNotifications() {
        // flatMap replaces each envelope with the Observable that handleResponse gives for it.
        return api.fetchSubscribeNotifications().flatMap(resp -> handleResponse(resp));
    }

    /** disabled is "on" to turn the notification off, "off" to turn it on. */
    public Observable<JsonElement> updateSubscribeNotification(String notification, String disabled) {
        // Both strings go out unchanged as form fields, so the caller must pass exactly the values
        // the server expects.
        return api.updateSubscribeNotification(notification, disabled).flatMap(resp -> handleResponse(resp));
    }

    interface Api {
        @GET("api/v1/notification/subscribe/")
        Observable<SBResponse<List<SubscribeNotification>>> fetchSubscribeNotifications();

        @FormUrlEncoded
        @PUT("api/v1/notification/subscribe/")
        Observable<SBResponse<JsonElement>> updateSubscribeNotification(@Field("notification") String notification,
                @Field("disabled") String disabled);
    }
}
