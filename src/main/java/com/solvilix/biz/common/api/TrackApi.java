/*
 * Sends a GET to a caller-given URL and returns the raw HTTP response, outside the SBResponse
 * envelope.
 */
package com.solvilix.biz.common.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface TrackApi {

    @GET
    Observable<Response<ResponseBody>> track(@Url String url);

}
