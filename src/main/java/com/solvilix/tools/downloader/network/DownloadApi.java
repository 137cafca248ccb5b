/*
 * Declares two Retrofit calls on full URLs: a streamed GET whose body can be read as it arrives
 * rather than buffered whole, and a HEAD that returns only headers.
 */
package com.solvilix.tools.downloader.network;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadApi {

    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Url String url);

    @HEAD
    Observable<Response<Void>> check(@Url String url);
}
