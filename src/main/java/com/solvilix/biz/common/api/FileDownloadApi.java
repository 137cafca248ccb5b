/*
 * Downloads any full URL as a raw body. Streaming lets the caller read it as it arrives instead of
 * Retrofit buffering it whole in memory.
 */
package com.solvilix.biz.common.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileDownloadApi {
  @Streaming @GET() Observable<ResponseBody> downloadFile(@Url String url);
}
