package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.LexiconPage;
import com.solvilix.words.common.model.WordCheck;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * desc  可点查词库相关网络接口
 */

public interface LexiconApi {

  /**
   * desc     根据文件名获取可点查词库列表数据
   *
   * @param typeName     文件名
   * @param currentCount 页码
   */
  @GET("/api/v1/bdc/library/{type}/")
  Observable<SBResponse<LexiconPage>> fetchLexiconsByType(@Path("type") String typeName,
                                                          @Query("page") int currentCount);

  /**
   * desc     更新失效可点单词数据
   *
   * @param wordIds wordIds
   */
  @FormUrlEncoded
  @POST("/api/v1/bdc/spotcheck/")
  Observable<SBResponse<JsonElement>> submitWordsCheckResult(@Field("ids") String wordIds);


  /**
   * desc     拉取可能失效的可点词数据
   */
  @GET("/api/v1/bdc/spotcheck/")
  Observable<SBResponse<List<WordCheck>>> fetchWordChecks();

  /**
   * desc     重置可点词
   *
   * @return rx.Observable<com.solvilix.base.http.SBResponse < com.google.gson.JsonElement>>
   */

  @PUT("/api/v1/bdc/user_vocabulary/")
  Observable<SBResponse<JsonElement>> reset();

}
