package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.ExampleBuyResponse;
import com.solvilix.words.common.model.ExamplePricePolicy;
import com.solvilix.words.common.model.ExampleSentencePurchaseState;
import com.solvilix.words.common.model.ExampleSentenceResponse;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * desc  例句回顾相关接口
 */

public interface ExampleTestApi {

  /**
   * desc     获取例句购买记录
   */
  @GET("/api/v1/bdc/user_example/")
  Observable<SBResponse<ExampleSentencePurchaseState>> fetchExamplePurchaseState();

  /**
   * desc     获取例句回顾价格档位信息
   */

  @GET("/api/v1/bdc/example_price_policy/")
  Observable<SBResponse<List<ExamplePricePolicy>>> fetchExamplePricePolicies();

  /**
   * desc     购买例句测试
   */
  @FormUrlEncoded
  @POST("/api/v1/bdc/user_example/")
  Observable<SBResponse<ExampleBuyResponse>> buyExampleTest(@Field("pricepolicy_id") long pricepolicyId);

  /**
   * desc     获取例句回顾的例句
   */
  @GET("/api/v1/bdc/review/recite")
  Observable<SBResponse<ExampleSentenceResponse>> fetchExampleSentences();

  /**
   * desc     上传认识例句的id
   */
  @FormUrlEncoded
  @PUT("/api/v1/bdc/review/recite/")
  Observable<SBResponse<JsonElement>> submitExampleSentenceRecord(@Field("example_ids") String ids);

  /**
   * desc     重置例句记录
   */
  @DELETE("/api/v1/bdc/review/recite/")
  Observable<SBResponse<JsonElement>> resetExampleTest();
}
