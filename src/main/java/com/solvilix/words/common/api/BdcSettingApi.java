package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.words.common.model.BdcSettingInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * BDC设置相关API
 *
 */
public interface BdcSettingApi {


  // ---------------------------------------------- 设置页面请求 ----------------------------------------------
  /**
   * desc     用户设置页面点击例句跟读
   *
   * @param appletId appletId
   * @param status   status
   */
  @FormUrlEncoded
  @PUT("/v1/market/userapplet/id/{user_applet_id}")
  Observable<SBResponse<Applet>> updateAppletState(@Path("user_applet_id") long appletId, @Field("disable") int status);

  /**
   * desc     获取BDC用户设置
   *
   * @param userId userId
   */
  @GET("/api/v1/bdc/setting/{user_id}/")
  Observable<SBResponse<BdcSettingInfo>> fetchBdcSettingInfo(@Path("user_id") long userId);


  /**
   * desc     设置中文释义状态
   *
   * @param status status
   */
  @FormUrlEncoded
  @PUT("/api/v1/bdc/setting/")
  Observable<SBResponse<BdcSettingInfo>> updateDefinitionStatus(@Field("cn_definition_status") boolean status);

  /**
   * desc     自动播放例句
   *
   * @param status status
   * @return rx.Observable<com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.BdcSettingInfo>>
   */
  @FormUrlEncoded
  @PUT("/api/v1/bdc/setting/")
  Observable<SBResponse<BdcSettingInfo>> updateAutoPlayExampleState(@Field("auto_play_example") boolean status);

  /**
   * desc     自动播放单词发音
   *
   * @param status status
   * @return rx.Observable<com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.BdcSettingInfo>>
   */
  @FormUrlEncoded
  @PUT("/api/v1/bdc/setting/")
  Observable<SBResponse<BdcSettingInfo>> updateAutoPlayWordState(@Field("auto_play_word") boolean status);
}
