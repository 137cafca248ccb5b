/*
 * Fetches the currently active system broadcasts from the v2 notification endpoint through a
 * Retrofit proxy. The result passes through handleResponseObservable and comes out as a list of
 * Broadcast.
 */
package com.solvilix.biz.message.http.broadcast;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.message.sdk.broadcast.Broadcast;

import java.util.List;

import retrofit2.http.GET;
import rx.Observable;

/** System messages: the active broadcasts of the notification API. */
public class BroadcastService extends BaseApiService {

    interface Api {
        /**
         * Takes no parameters, so the list is whatever the server holds as active at request time.
         */
        @GET("api/v2/notification/broadcasts/active/")
        Observable<SBResponse<List<Broadcast>>> fetchBroadcasts();
    }

    private final Api api;

    private BroadcastService(Context context) {
        api = SBClient.getInstance(context).getClient().create(Api.class);
    }

    /**
     * Each call builds a new service and proxy, and nothing is cached between calls.
     */
    public static BroadcastService getInstance(Context context) {
        return new BroadcastService(context);
    }

    public Observable<List<Broadcast>> fetchBroadcasts() {
        return handleResponseObservable(api.fetchBroadcasts());
    }
}
