/*
 * Builds Retrofit proxies for the shared ShortMessageApi and a local PageApi. It exposes paging,
 * reading and deleting of the user's short-message conversations, each passed through
 * handleResponseObservable.
 */
package com.solvilix.biz.message.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.ShortMessageApi;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.message.sdk.ShortMessagePage;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** The user's short-message list, over ShortMessageApi. */
public class MessageApi extends BaseApiService {

    /**
     * The page number goes into the page query parameter, so page 2 requests
     * api/v1/message/?page=2.
     */
    interface PageApi {
        @GET("api/v1/message/")
        Observable<SBResponse<ShortMessagePage>> fetchShortMessages(@Query("page") int page);
    }

    private final ShortMessageApi api;
    private final PageApi pageApi;

    private MessageApi(Context context) {
        api = SBClient.getInstance(context).getClient().create(ShortMessageApi.class);
        pageApi = SBClient.getInstance(context).getClient().create(PageApi.class);
    }

    /**
     * Not a singleton: each call creates a new MessageApi with two new proxies, so no state is
     * shared between callers.
     */
    public static MessageApi getInstance(Context context) {
        return new MessageApi(context);
    }

    public Observable<ShortMessagePage> fetchShortMessages(int page) {
        return handleResponseObservable(pageApi.fetchShortMessages(page));
    }

    public Observable<JsonElement> readShortMessage(long messageId) {
        return handleResponseObservable(api.readShortMessage(messageId));
    }

    public Observable<JsonElement> deleteShortMessage(long messageId) {
        return handleResponseObservable(api.deleteShortMessage(messageId));
    }
}
