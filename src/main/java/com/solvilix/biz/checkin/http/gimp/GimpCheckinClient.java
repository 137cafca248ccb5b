/*
 * Gives shared access to the check-in web URL endpoint. One synchronized, lazily created instance
 * wraps the Retrofit service made from SBClient's client. Each response is unwrapped by the
 * inherited handleResponse.
 */
package com.solvilix.biz.checkin.http.gimp;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.gimp.CheckinWebUrl;

import rx.functions.Func1;
import rx.Observable;

/**
 * GIMP 打卡相关的接口
 */

public class GimpCheckinClient extends BaseApi {

  private static GimpCheckinClient instance;
  private GimpApi api;

  private GimpCheckinClient(GimpApi api) {
    this.api = api;
  }

  /**
   * The context matters only on the first call, and later calls return the existing instance.
   */
  public static synchronized GimpCheckinClient obtain(Context context) {
    if (instance == null) {
      instance = new GimpCheckinClient(SBClient.getInstance(context)
          .getClient()
          .create(GimpApi.class));
    }
    return instance;
  }
  
  public Observable<CheckinWebUrl> getCheckinWebUrl() {
    return api.fetchWebCheckinUrl()
        .flatMap(new Func1<SBResponse<CheckinWebUrl>, Observable<CheckinWebUrl>>() {
          @Override
          public Observable<CheckinWebUrl> call(SBResponse<CheckinWebUrl> response) {
            return handleResponse(response);
          }
        });
  }

}
