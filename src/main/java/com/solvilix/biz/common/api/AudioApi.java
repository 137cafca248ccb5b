/*
 * Retrofit interface that downloads audio from a full URL given at call time and emits the raw
 * response body.
 */
package com.solvilix.biz.common.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface AudioApi {

  @GET()
  Observable<ResponseBody> downloadAudio(@Url String url);
}
