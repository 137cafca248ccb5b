/*
 * Two parameterless GETs for the daily recommendation and today's learning data; their distry/
 * paths have no leading slash, so they resolve under the base URL.
 */
package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.DailyRecommend;
import com.solvilix.words.common.model.FeedLearningData;

import retrofit2.http.GET;

import rx.Observable;

public interface FeedApi {

  /**
   * 获取日常推荐学习数据
   */
  @GET("distry/bdc/daily")
  Observable<SBResponse<DailyRecommend>> fetchDailyRecommend();

  /**
   * 获取今日学习数据
   */
  @GET("distry/bdc/user")
  Observable<SBResponse<FeedLearningData>> fetchLearningData();

}
