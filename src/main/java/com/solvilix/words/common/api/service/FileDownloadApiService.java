/*
 * Downloads a file from a URL through FileDownloadApi and emits the raw OkHttp ResponseBody.
 * Unlike the other services, it does not extend BaseApiService, so no response handling is
 * applied, and the caller must read and close the body.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.words.common.api.FileDownloadApi;

import okhttp3.ResponseBody;
import rx.Observable;

public class FileDownloadApiService {

  private static FileDownloadApiService instance;

  private FileDownloadApi api;

  public static synchronized FileDownloadApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new FileDownloadApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(FileDownloadApi.class)
      );
    }
    return instance;
  }

  public FileDownloadApiService(FileDownloadApi api) {
    this.api = api;
  }

  public Observable<ResponseBody> downloadFile(String url) {
    return api.downloadFile(url);
  }
}
