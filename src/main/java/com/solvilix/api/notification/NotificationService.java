/*
 * Exposes the notification endpoints as RxJava streams of plain payloads. Each method calls
 * NotificationApi and converts the SBResponse envelope with helpers inherited from BaseApiService.
 * A shared instance is created lazily from the SBClient Retrofit client, while the public
 * constructor lets another NotificationApi be supplied directly.
 */
package com.solvilix.api.notification;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.notification.model.Broadcast;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;

public class NotificationService extends BaseApiService {

    /**
     * Shared instance, built on the first getInstance call and reused after that.
     */
    private static NotificationService instance;
    private NotificationApi api;

    public NotificationService(NotificationApi api) {
        this.api = api;
    }

    /**
     * The context is used only to reach SBClient on the first call; later calls return the
     * existing instance and ignore the argument.
     */
    public static NotificationService getInstance(Context context) {
        if(instance == null) {
            instance = new NotificationService(SBClient.getInstance(context).getClient().create(NotificationApi.class));
        }
        return instance;
    }

    /**
     * Each SBResponse from the fetch is flattened through the inherited handleResponse, so
     * subscribers receive its result rather than the envelope.
     */
    public Observable<List<Notification>> getNotifications() {
        return api.fetchNotifications()
                .flatMap(new Func1<SBResponse<List<Notification>>, Observable<? extends List<Notification>>>() {
                    @Override
                    public Observable<? extends List<Notification>> call(SBResponse<List<Notification>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    /**
     * notificationId goes straight into the clear endpoint's path, and the payload comes back as
     * raw JSON.
     */
    public Observable<JsonElement> clearNotification(String notificationId) {
        return api.cleanNotification(notificationId)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<? extends JsonElement>>() {
                    @Override
                    public Observable<? extends JsonElement> call(SBResponse<JsonElement> jsonElementSBResponse) {
                        return handleResponse(jsonElementSBResponse);
                    }
                });
    }

    public Observable<List<Notification>> getSubscribedNotifications() {
        return api.fetchSubscribedNotifications()
                .flatMap(new Func1<SBResponse<List<Notification>>, Observable<? extends List<Notification>>>() {
                    @Override
                    public Observable<? extends List<Notification>> call(SBResponse<List<Notification>> listSBResponse) {
                        return handleResponse(listSBResponse);
                    }
                });
    }

    /**
     * Example: id "42" with subscribed false produces a body of notification_id "42" and
     * subscribed false, which is sent with a PUT.
     */
    public Observable<JsonElement> updateSubscribedNotification(String id, boolean subscribed) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("notification_id", id);
        body.put("subscribed", subscribed);
        return api.updateSubscribedNotification(body)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<? extends JsonElement>>() {
                    @Override
                    public Observable<? extends JsonElement> call(SBResponse<JsonElement> jsonElementSBResponse) {
                        return handleResponse(jsonElementSBResponse);
                    }
                });
    }

    /**
     * The broadcast methods hand the raw stream to handleResponseObservable from BaseApiService
     * instead of using an inline flatMap.
     */
    public Observable<List<Broadcast>> getUnreadBroadcasts() {
        return handleResponseObservable(api.fetchUnreadBroadcasts());
    }

    public Observable<List<Broadcast>> getActiveBroadcasts() {
        return handleResponseObservable(api.fetchActiveBroadcasts());
    }
}
