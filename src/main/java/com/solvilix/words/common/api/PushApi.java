package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * desc  push相关API
 */

public interface PushApi {


  /**
   * desc     上传设备的registrationId
   */
  @FormUrlEncoded
  @POST("api/v1/registration/device/")
  Observable<SBResponse<JsonElement>> pushDeviceId(@Field("registration_id") String registrationId);
}
