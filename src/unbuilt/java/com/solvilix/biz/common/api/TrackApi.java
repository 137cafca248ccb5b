package com.solvilix.biz.common.api;

import c.ac;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.b_2;

public interface TrackApi {

    /**
     * Returns the bare Retrofit Response rather than an SBResponse; an absolute url overrides the
     * base URL.
     */
    @GET
    b_2<Response<ac>> track(@Url String url);

}
