/*
 * Declares the Retrofit endpoints for word search, definitions, vocabulary lists, adding words to
 * the learning list, marking words as known or forgotten, and the pretest and word tests. Each
 * method returns an RxJava Observable of SBResponse, and Retrofit sends the request only when that
 * Observable is subscribed. Paths have no leading slash, so they resolve under the base URL's
 * path. Multi-valued inputs such as ids, ranks and words arrive as single strings the caller has
 * already joined, and nothing here splits or checks them. Several methods share a path and differ
 * only by verb or field: addVocabulary and addVocabularyList both POST to learning/, tooSimple and
 * forgetVocabulary both PUT to learning/{vocabulary_id}/ with pass or retention, and
 * vocabtest/vocabularies/ is read with GET and answered with POST.
 */
package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.FuzzyWord;
import com.solvilix.words.common.model.PretestResponse;
import com.solvilix.words.common.model.PretestVocabulary;
import com.solvilix.words.common.model.Search;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.VocabularyDefinition;
import com.solvilix.words.common.model.VocabularyTest;
import com.solvilix.words.common.model.VocabularyTestResult;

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
 * desc  单词相关API
 */

public interface BdcVocabularyApi {
  /**
   * desc     搜索单词
   *
   * @param q q
   * @return rx.Observable<com.solvilix.base.http.SBResponse<java.util.List<com.solvilix.words.common.model.FuzzyWord>>>
   */

  @GET("api/v1/bdc/vocabulary/search/")
  Observable<SBResponse<List<FuzzyWord>>> fetchFuzzyWords(@Query("word") String q);

  /**
   * desc     获取单词列表（必须要有ids），在添加单词到学习列表页面应该用到
   *
   * @param ids ids
   * @return rx.Observable<com.solvilix.base.http.SBResponse<java.util.List<com.solvilix.words.common.model.Vocabulary>>>
   */

  @GET("api/v1/bdc/vocabulary/")
  Observable<SBResponse<List<Vocabulary>>> fetchVocabularies(@Query("ids") String ids, @Query("version") String v);

  /**
   * desc     添加单词
   *
   * @param vocabularyId vocabularyId
   * @return rx.Observable<com.solvilix.base.http.SBResponse < com.google.gson.JsonElement>>
   */
  @FormUrlEncoded
  @POST("api/v1/bdc/learning/")
  Observable<SBResponse<JsonElement>> addVocabulary(@Field("id") long vocabularyId);

  @FormUrlEncoded
  @POST("api/v1/bdc/learning/")
  Observable<SBResponse<JsonElement>> addVocabularyList(@Field("vocabulary_ids") String ids);


  /**
   * desc     查看单个单词的释义
   *
   * @param word word 不要带空格
   * @return rx.Observable<com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.VocabularyDefinition>>
   */

  @GET("api/v1/bdc/vocabulary/trans/")
  Observable<SBResponse<VocabularyDefinition>> fetchVocabularyDefinition(@Query("word") String word);

  /**
   * desc     API来获取单词及柯林斯基本信息
   *
   * @param word word
   * @return rx.Observable<com.solvilix.base.http.SBResponse   <   com.solvilix.words.common.model.Search>>
   */

  @GET("api/v1/bdc/search/")
  Observable<SBResponse<Search>> searchVocabulary(@Query("word") String word);

  /**
   * desc     太熟悉这个单词
   *
   * @param vocabularyId vocabularyId
   * @param pass         pass
   * @return rx.Observable<com.solvilix.base.http.SBResponse < com.google.gson.JsonElement>>
   */

  @FormUrlEncoded
  @PUT("api/v1/bdc/learning/{vocabulary_id}/")
  Observable<SBResponse<JsonElement>> tooSimple(@Path("vocabulary_id") long vocabularyId, @Field("pass") int pass);

  /**
   * desc     我忘记了这个单词
   *
   * @param vocabularyId vocabularyId
   * @param retention    retention
   * @return rx.Observable<com.solvilix.base.http.SBResponse < com.google.gson.JsonElement>>
   */

  @FormUrlEncoded
  @PUT("api/v1/bdc/learning/{vocabulary_id}/")
  Observable<SBResponse<JsonElement>> forgetVocabulary(@Path("vocabulary_id") long vocabularyId, @Field("retention") int retention);
  // ---------------------------------------------- 新摸底测试 ----------------------------------------------

  /**
   * desc     获取测试单词
   *
   * @param type 类型
   */

  @GET("api/v1/vocabtest/vocabularies/")
  Observable<SBResponse<List<PretestVocabulary>>> fetchPretestVocabularies(@Query("category") String type);

  /**
   * desc     提交答案
   *
   * @param category   category
   * @param phase      phase
   * @param rightRanks rightRanks
   * @param wordRanks  wordRanks
   * @param wrongWords wrongWords
   */

  @FormUrlEncoded
  @POST("api/v1/vocabtest/vocabularies/")
  Observable<SBResponse<PretestResponse>> submitTestResult(@Field("category") String category,
                                                           @Field("phase") String phase,
                                                           @Field("right_ranks") String rightRanks,
                                                           @Field("word_ranks") String wordRanks,
                                                           @Field("wrong_words") String wrongWords);
  // ------------------------------------------------ 单词测试 ----------------------------------------------------
  @FormUrlEncoded
  @POST("api/v1/vocabtest/wechat/")
  Observable<SBResponse<VocabularyTestResult>> submitVocabularyTestResult(@Field("correct_words") String ids, @Field("words") String words);

  /**
   * GET counterpart of submitVocabularyTestResult on the same vocabtest/wechat/ path; it takes no
   * parameters, so every call requests the same list.
   */
  @GET("api/v1/vocabtest/wechat/")
  Observable<SBResponse<List<VocabularyTest>>> fetchVocabularyTestList();

  /**
   * phase=pretest is fixed in the path, so callers cannot choose another phase; the reply stays a
   * raw JsonElement that the caller must parse.
   */
  @GET("api/v1/vocabtest/category/?phase=pretest")
  Observable<SBResponse<JsonElement>> fetchVocabularyTestCategory();
}
