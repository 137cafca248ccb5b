/*
 * Provides tracking helpers over TrackApi. trackUrl requests a URL and reports the address the
 * request finally ended at, and the deprecated fetchShareUrls asks the server for share links. A
 * shared instance is created lazily under a class lock from the SBClient Retrofit client.
 */
package com.solvilix.api.track;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.model.ShareUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;
import rx.Observable;

public class TrackService extends BaseApiService {

    private static TrackService instance;
    private TrackApi api;

    public TrackService(TrackApi api) {
        this.api = api;
    }

    public static synchronized TrackService getInstance(Context context) {
        if(instance == null) {
            instance = new TrackService(SBClient.getInstance(context).getClient().create(TrackApi.class));
        }
        return instance;
    }

    /**
     * OkHttp's raw response records the request that produced it, which is the last hop after any
     * followed redirects, so a redirecting link resolves to its final URL. The response body is
     * ignored.
     */
    public Observable<String> trackUrl(String url) {
        return api.track(url)
                .map(new Func1<Response<ResponseBody>, String>() {
                    @Override
                    public String call(Response<ResponseBody> acResponse) {
                        return acResponse.raw().request().url().toString();
                    }
                });
    }

    @Deprecated
    public Observable<ShareUrls> fetchShareUrls(String code, String shareUrl, long objectId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("code", code);
        body.put("share_url", shareUrl);
        body.put("object_id", objectId);
        return api.fetchShareUrls(body)
                .flatMap(new Func1<SBResponse<ShareUrls>, Observable<? extends ShareUrls>>() {
                    @Override
                    public Observable<? extends ShareUrls> call(SBResponse<ShareUrls> shareUrlsSBResponse) {
                        return handleResponse(shareUrlsSBResponse);
                    }
                });
    }
}
