/*
 * Declares the Retrofit endpoints for sentence data: quotes, quota and mode settings, content
 * version, initialisation, review sync, examples and sentence lists. SentenceApiClient builds it
 * through SBClient and unwraps each SBResponse. Id lists go over the wire as comma-joined strings,
 * and numbers sent as fields are often turned into strings by the caller first. Several methods
 * share one URL and differ only by HTTP verb, a fixed query or a form field.
 */
package com.solvilix.sentence.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.Quote;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.model.UserSetting;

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
 * Paths that start with a slash drop the base URL's path; the others are appended to it.
 */
public interface SentenceApi {

    @GET("/api/v1/quote/")
    Observable<SBResponse<Quote>> fetchQuote();

    /**
     * Same setting endpoint as fetchUserSetting, but the fixed quota=1 query is added and the
     * reply is left as raw JSON.
     */
    @GET("api/v1/sentence/setting/?quota=1")
    Observable<SBResponse<JsonElement>> fetchQuota();

    /**
     * The quota is a String here; SentenceApiClient turns its int into one with Integer.toString.
     * This is the same PUT URL that updateUserMode uses, with a different field.
     */
    @FormUrlEncoded
    @PUT("api/v1/sentence/setting/")
    Observable<SBResponse<JsonElement>> updateQuotaSetting(@Field("quota") String quota);

    /**
     * Retrofit keeps the literal type=sentence query and appends version, so version 5 requests
     * ...contentversion/?type=sentence&version=5.
     */
    @GET("api/v1/bdc/contentversion/?type=sentence")
    Observable<SBResponse<JsonElement>> fetchContentVersion(@Query("version") long version);

    @GET("api/v1/sentence/init/")
    Observable<SBResponse<JsonElement>> init();

    /**
     * 获取 (in progess) 复习
     */
    @GET("api/v1/sentence/sync/")
    Observable<SBResponse<List<TodayReview>>> fetchTodayReviewList();

    /**
     * 同步数据
     *
     * @param ids 句子ids, 用'，'分割
     */
    @FormUrlEncoded
    @PUT("api/v1/sentence/sync/")
    Observable<SBResponse<JsonElement>> syncData(@Field("ids") String ids,
            @Field("review_statuses") String reviewStatuses,
            @Field("last_review_statuses") String lastReviewStatuses,
            @Field("delta_seconds") String deltaSeconds);

    /**
     * @param sentenceIds 通过','分割
     */
    @GET("/api/v1/sentence/userexample/?type=verified")
    Observable<SBResponse<List<Example>>> fetchSentenceSysExamples(
            @Query("sentence_ids") String sentenceIds);

    /**
     * Same endpoint as the verified query above, switched by type=own; sentence_ids is a
     * comma-joined string.
     */
    @GET("/api/v1/sentence/userexample/?type=own")
    Observable<SBResponse<List<Example>>> fetchSentenceUserExamples(
            @Query("sentence_ids") String sentenceIds);

    /**
     * featureWord is a String here, so SentenceApiClient turns its long into text before calling.
     */
    @FormUrlEncoded
    @POST("/api/v1/sentence/userexample/")
    Observable<SBResponse<Example>> publishSentenceExample(
            @Field("feature_word") String featureWord,
            @Field("original_html") String originalHtml,
            @Field("translation") String translation);

    /**
     * Unlike publishSentenceExample, feature_word is declared as a long and is sent as given. The
     * example id goes into the path.
     */
    @FormUrlEncoded
    @PUT("/api/v1/sentence/userexample/{example_id}/")
    Observable<SBResponse<Example>> updateSentenceExample(
            @Path("example_id") long exampleId,
            @Field("feature_word") long featureWord,
            @Field("original_html") String originalHtml,
            @Field("translation") String translation);

    /**
     * @param ids 通过','分割
     */
    @GET("api/v1/sentence/")
    Observable<SBResponse<List<Sentence>>> fetchSentenceList(@Query("ids") String ids);

    /**
     * Overloads the ids version of fetchSentenceList; Java picks this one from the two long path
     * parameters.
     */
    @GET("api/v1/sentence/book/article/{bookId}/{articleId}")
    Observable<SBResponse<List<Sentence>>> fetchSentenceList(@Path("bookId") long bookId,
            @Path("articleId") long articleId);

    // user
    /**
     * 获取用户的全局状态
     */
    @GET("api/v1/sentence/setting/")
    Observable<SBResponse<UserSetting>> fetchUserSetting();

    /**
     * 更新用户模式
     */
    @FormUrlEncoded
    @PUT("api/v1/sentence/setting/")
    Observable<SBResponse<JsonElement>> updateUserMode(@Field("mode") String mode);


}
