package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.StatsProgress;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * desc  扇贝单词统计api
 */

public interface BdcStatsApi {

  /**
   * desc     获取扇贝单词头部进度条信息
   *
   * @param userId userId
   * @return rx.Observable<com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.StatsProgress>>
   */
  @GET("/api/v1/bdc/stats/{user_id}/?progress")
  Observable<SBResponse<StatsProgress>> fetchBdcStatsProgress(
      @Path("user_id") long userId);

}
