/*
 * Downloads from a URL given at call time and returns the unparsed ResponseBody for the caller to
 * read.
 */
package com.solvilix.words.common.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * desc  下载文件接口
 */

public interface FileDownloadApi {

  @GET
  Observable<ResponseBody> downloadFile(
      @Url String url);
}
