package com.solvilix.biz.checkin.http.gimp;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.gimp.CheckinWebUrl;

import rx.b.e;
import rx.c_2;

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
   * Lazily created single instance. The context is used only on the first call.
   */
  public static synchronized GimpCheckinClient obtain(Context context) {
    if (instance == null) {
      instance = new GimpCheckinClient(SBClient.getInstance(context)
          .getClient()
          .create(GimpApi.class));
    }
    return instance;
  }
  
  /**
   * The SBResponse is passed to handleResponse from BaseApi, and the result of that is returned.
   */
  public c_2<CheckinWebUrl> getCheckinWebUrl() {
    return api.fetchWebCheckinUrl()
        .e(new e<SBResponse<CheckinWebUrl>, c_2<CheckinWebUrl>>() {
          @Override
          public c_2<CheckinWebUrl> call(SBResponse<CheckinWebUrl> response) {
            return handleResponse(response);
          }
        });
  }

}
