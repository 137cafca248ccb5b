/*
 * Exposes the two download calls through one lazily built, process-wide client that forwards each
 * request unchanged to the Retrofit-generated DownloadApi. Callers get Observables, and a request
 * runs only once one is subscribed to.
 */
package com.solvilix.tools.downloader.network;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public class DownloadClient {
    private DownloadApi api;

    private static volatile DownloadClient instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check stops two threads that both saw null from building two clients.
     */
    public static DownloadClient getInstance() {
        if (instance == null) {
            synchronized (DownloadClient.class) {
                if (instance == null) {
                    instance = new DownloadClient(buildRetrofit().create(DownloadApi.class));
                }
            }
        }
        return instance;
    }

    private static Retrofit buildRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        // Every call passes a full URL through @Url, which replaces this base URL, but Retrofit
        // still needs one to build.
        return new Retrofit.Builder()
                .baseUrl("http://example.com/api/")
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private DownloadClient(DownloadApi api) {
        this.api = api;
    }

    public Observable<Response<ResponseBody>> download(String url) {
        return api.download(url);
    }

    public Observable<Response<Void>> check(String url) {
        return api.check(url);
    }
}
