/*
 * Retrofit interface with one GET endpoint, whose observable emits the wrapped response carrying a
 * check-in web URL.
 */
package com.solvilix.biz.checkin.http.gimp;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.gimp.CheckinWebUrl;

import retrofit2.http.GET;

import rx.Observable;

/**
 * GIMP 打卡相关的接口
 */

public interface GimpApi {

  @GET("api/v2/gimp/checkin_url/")
  Observable<SBResponse<CheckinWebUrl>> fetchWebCheckinUrl();

}
