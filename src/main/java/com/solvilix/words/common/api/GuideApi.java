package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.GuideCategory;
import com.solvilix.words.common.model.GuidePretest;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * desc  新用户引导相关API
 */

public interface GuideApi {

  /**
   * desc     获取单词列表tabs
   */
  @GET("api/v1/guide/category/")
  Observable<SBResponse<List<GuideCategory>>> fetchCategories();

  /**
   * desc     是否需要摸底测试
   *
   * @param category category
   */
  @GET("api/v1/guide/experiment/")
  Observable<SBResponse<GuidePretest>> isNeedToPretest(@Query("category") long category);
}
