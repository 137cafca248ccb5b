/*
 * Declares the Retrofit endpoints for user notifications, notification subscription settings and
 * broadcasts. Each call yields an Observable of an SBResponse envelope, which NotificationService
 * unwraps.
 */
package com.solvilix.api.notification;

import com.google.gson.JsonElement;
import com.solvilix.api.notification.model.Broadcast;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.base.http.SBResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface NotificationApi {

    @GET("api/v2/notification/usernotifications/")
    Observable<SBResponse<List<Notification>>> fetchNotifications();

    /**
     * Marks one notification cleared, with the id substituted into the path segment.
     */
    @POST("api/v2/notification/usernotifications/{id}/clear/")
    Observable<SBResponse<JsonElement>> cleanNotification(@Path(value = "id") String id);

    @GET("api/v2/notification/settings/")
    Observable<SBResponse<List<Notification>>> fetchSubscribedNotifications();

    /**
     * Updates a subscription setting from the map built in
     * NotificationService.updateSubscribedNotification, whose keys are notification_id and
     * subscribed.
     */
    @PUT("api/v2/notification/settings/")
    Observable<SBResponse<JsonElement>> updateSubscribedNotification(
            @Body
                    Map<String, Object> body);


    /**
     * Lists unread broadcasts; the next endpoint lists the currently active ones, and both come
     * back as lists of Broadcast.
     */
    @GET("api/v2/notification/broadcasts/")
    Observable<SBResponse<List<Broadcast>>> fetchUnreadBroadcasts();


    @GET("api/v2/notification/broadcasts/active/")
    Observable<SBResponse<List<Broadcast>>> fetchActiveBroadcasts();

}
