package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.ExpReview;
import com.solvilix.words.common.model.WordbookCategory;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * desc  体验环节的新Api
 */

public interface ExpReviewApi {
  /**
   * desc     获取单词列表
   *
   * @param roots    词根状态
   * @param collins  柯林斯基本释义状态
   * @param category 词书类别
   */
  @GET("/api/v1/bdc/experience/")
  Observable<SBResponse<List<ExpReview>>> fetchExpData(@Query("roots") int roots,
                                                       @Query("collins") int collins,
                                                       @Query("category") long category);

  /**
   * desc     获取词库类别列表
   */
  @GET("/api/v1/bdc/experience/category/")
  Observable<SBResponse<List<WordbookCategory>>> fetchExpCategory();
}
