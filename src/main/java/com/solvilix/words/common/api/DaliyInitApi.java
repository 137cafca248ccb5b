/*
 * Retrofit endpoints for daily init info, quotes and content versions; the leading slashes make
 * each path resolve from the host root.
 */
package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.DailyQuote;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.Quote;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * desc  获取基础配置
 */

public interface DaliyInitApi {

  /**
   * desc     获取每日初始化信息
   */
  @GET("/api/v1/bdc/init/")
  Observable<SBResponse<Init>> fetchDailyInitInfo();

  /**
   * desc     获取每日一句
   */
  @GET("/api/v1/quote/")
  Observable<SBResponse<Quote>> fetchQuote();

  /**
   * The caller's today string becomes a path segment and is not checked here.
   */
  @GET("/api/v2/quote/quotes/{today}/")
  Observable<SBResponse<DailyQuote>> fetchDailyQuote(@Path("today") String today);

  /**
   * type and version are sent as query strings; the reply maps Long keys to Long values.
   */
  @GET("/api/v1/bdc/contentversion/")
  Observable<SBResponse<Map<Long, Long>>> initContentVerson(@Query("type") String type, @Query("version") String version);
}
