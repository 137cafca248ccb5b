/*
 * Requests a media token for a channel, bucket and key, and turns the server's JSON payload into a
 * MediaToken. The response goes through handleResponse first, so status errors stop the chain
 * before parsing. Only a successful payload reaches the Gson map step.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.converts.gson.AnnotationFieldNamingStrategy;
import com.solvilix.biz.common.api.MediaApi;
import com.solvilix.biz.common.model.MediaToken;

import rx.Observable;
import rx.functions.Func1;

public class MediaTokenService extends BaseApiService {

    /**
     * Shared instance created by the synchronized getInstance; the field is public, so outside
     * code can read or replace it.
     */
    public static MediaTokenService instance = null;

    private MediaApi mediaApi;

    public static synchronized MediaTokenService getInstance(Context context) {
        if (instance == null) {
            instance = new MediaTokenService(SBClient.getInstance(context)
                    .getClient().create(MediaApi.class));
        }
        return instance;
    }

    public MediaTokenService(MediaApi mediaApi) {
        this.mediaApi = mediaApi;
    }

    public Observable<MediaToken> fetchMediaToken(String channel, String bucket, String key) {
        return mediaApi.fetchToken(channel, bucket, key)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return MediaTokenService.this.handleResponse(resp);
                    }
                }).map(new Func1<JsonElement, MediaToken>() {
                    @Override
                    public MediaToken call(JsonElement resp) {
                        // A new Gson is built for each emitted payload, and
                        // AnnotationFieldNamingStrategy decides how JSON keys map onto MediaToken
                        // fields.
                        Gson gson = new GsonBuilder().setFieldNamingStrategy(
                                new AnnotationFieldNamingStrategy()).create();
                        return gson.fromJson(resp, MediaToken.class);
                    }
                });
    }
}
