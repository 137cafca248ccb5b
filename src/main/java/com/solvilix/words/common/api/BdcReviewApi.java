package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Example;
import com.solvilix.words.common.model.LearnPlan;
import com.solvilix.words.common.model.Quota;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.Stats;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * desc  学习主计划API
 */

public interface BdcReviewApi {

  /**
   * desc     提交柯林斯学习记录
   *
   * @param linksid 柯林斯释义
   * @param wordId  单词id
   */
  @FormUrlEncoded
  @PUT("api/v1/bdc/learning/{learn_id}/")
  Observable<SBResponse<JsonElement>> updateCollinsDefinition(
      @Path("learn_id") long wordId, @Field("sense") long linksid);

  /**
   * desc     提交学习数据
   *
   * @param ids       ids
   * @param listStats listStats
   * @param retention retention
   * @param second    second
   */
  @FormUrlEncoded
  @PUT("api/v1/bdc/review/sync/")
  Observable<SBResponse<JsonElement>> syncReview(@Field("ids") String ids,
                                                 @Field("review_statuses") String listStats,
                                                 @Field("retentions") String retention,
                                                 @Field("seconds") String second);

  /**
   * desc     获取例句
   *
   * @param id wordId
   * @return rx.Observable<com.solvilix.base.http.SBResponse < java.util.List < com.solvilix.biz.common.model.Example>>>
   */
  @GET("api/v1/bdc/example/")
  Observable<SBResponse<List<Example>>> fetchExampleById(@Query("ids") long id);

  /**
   * desc     删除例句
   *
   * @param exampleId exampleId
   * @return rx.Observable < com.solvilix.base.http.SBResponse < com.google.gson.JsonElement>>
   */
  @DELETE("api/v1/bdc/example/{id}")
  Observable<SBResponse<JsonElement>> deleteExample(@Path("id") long exampleId);

  /**
   * desc     获取今日学习的单词信息
   *
   * @param ids ids
   * @return rx.Observable < com.solvilix.base.http.SBResponse < java.util.List < com.solvilix.words.common.model.Review>>>
   */
  @GET("api/v1/bdc/review/sync/")
  Observable<SBResponse<List<Review>>> fetchReviews(@Query("ids") String ids);

  /**
   * desc     获取当天待学习单词
   */
  @GET("api/v1/bdc/review/sync/")
  Observable<SBResponse<Map<Integer, List<Long>>>> fetchTodayReview();

  /**
   * desc     计算测试结果
   */
  @PUT("api/v1/bdc/review/test/")
  Observable<SBResponse<JsonElement>> calReviewTestResult();

  /**
   * desc     获取学习计划
   *
   * @param userBookId 用户词书id
   */
  @GET("api/v1/wordbook/userwordbook/estimate/")
  Observable<SBResponse<List<LearnPlan>>> fetchAllLearnPlans(@Query("user_wordbook_id") long userBookId);

  /**
   * desc     获取学习配额
   *
   * @return rx.Observable<com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.Quota>>
   */
  @GET("api/v1/quota/applet/")
  Observable<SBResponse<Quota>> fetchQuotas();

  /**
   * desc     获取更多单词
   */
  @GET("api/v1/bdc/review/more/")
  Observable<SBResponse<JsonElement>> fetchMoreReview();

  /**
   * desc     更新学习记录
   *
   * @param ids  ids
   * @param pass 非空
   */
  @FormUrlEncoded
  @PUT("api/v1/bdc/learning/")
  Observable<SBResponse<JsonElement>> submitPassIds(@Field("ids")String ids,@Field("pass")String pass);
  /**
   * Today's stats. Every path in this interface has no leading slash, so Retrofit appends it to
   * the base URL's path; adding a leading slash would resolve it from the host root instead, as
   * BdcSettingApi does. fetchReviews and fetchTodayReview GET the same review/sync path and differ
   * only in whether ids is sent, while syncReview PUTs to it, so changing that path affects all
   * three.
   */
  @GET("api/v1/bdc/stats/today/")
  Observable<SBResponse<Stats>> fetchStats();
}
