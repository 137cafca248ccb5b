/*
 * Retrofit declarations for the example-sentence endpoints. They cover paged example and comment
 * lists (ipp and page query values), up and down votes on examples and comments, comment create,
 * update and delete, a batch check of vocabulary ids, and a hot list. A vote is sent as a POST
 * with a map body and removed with a DELETE on the same path. Every method returns an RxJava 1
 * Observable of SBResponse, wrapping either a model or a raw Gson JsonElement where no model is
 * defined. The call only runs once the Observable is subscribed. Because the paths are relative,
 * they resolve against the Retrofit base URL.
 */
package com.solvilix.words.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.SceneExampleComment;
import com.solvilix.words.common.model.SceneExampleCommentPage;
import com.solvilix.words.common.model.SceneExampleIdList;
import com.solvilix.words.common.model.SceneExamplePage;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit.create turns this interface into an implementation in which each method is one HTTP
 * request. Example and comment ids are Strings placed into the path, while vocab_id is a long
 * query value. For the Map bodies, the caller chooses the keys, and the configured converter
 * writes them as the request's field names.
 */
public interface SceneExampleApi {

    /**
     * 例句列表
     */
    @GET("api/v2/example/vocabsentences/")
    Observable<SBResponse<SceneExamplePage>> fetchExampleList(@Query("vocab_id") long vocabId,
                                                              @Query("ipp") int ipp,
                                                              @Query("page") int page);

    /**
     * 点赞/吐槽 例句
     */
    @POST("api/v2/example/vocabsentences/{example_id}/vote/")
    Observable<SBResponse<JsonElement>> voteExample(@Path("example_id") String exampleId,
                                                    @Body Map<String, Integer> isVotedUp);

    /**
     * 取消 点赞/吐槽 例句
     */
    @DELETE("api/v2/example/vocabsentences/{example_id}/vote/")
    Observable<SBResponse<JsonElement>> cancelVoteExample(@Path("example_id") String exampleId);

    /**
     * 例句评论列表
     */
    @GET("api/v2/example/vocabsentences/{example_id}/comments/")
    Observable<SBResponse<SceneExampleCommentPage>> fetchExampleCommentList(@Path("example_id") String exampleId,
                                                                            @Query("ipp") int ipp,
                                                                            @Query("page") int page);

    /**
     * 获取例句下我的评论
     */
    @GET("api/v2/example/user/vocabsentences/{example_id}/comment/")
    Observable<SBResponse<SceneExampleComment>> fetchMyExampleComment(@Path("example_id") String exampleId);

    /**
     * 例句评论点赞/吐槽
     */
    @POST("api/v2/example/comments/{comment_id}/vote/")
    Observable<SBResponse<JsonElement>> voteExampleComment(@Path("comment_id") String commentId,
                                                           @Body Map<String, Integer> isVotedUp);

    /**
     * 例句评论取消点赞/吐槽
     */
    @DELETE("api/v2/example/comments/{comment_id}/vote/")
    Observable<SBResponse<JsonElement>> cancelVoteExampleComment(@Path("comment_id") String commentId);

    /**
     * 创建例句评论
     */
    @POST("api/v2/example/vocabsentences/{example_id}/comments/")
    Observable<SBResponse<SceneExampleComment>> createComment(@Path("example_id") String exampleId,
                                                              @Body Map<String, String> content);

    /**
     * 更新例句评论
     */
    @PUT("api/v2/example/comments/{comment_id}/")
    Observable<SBResponse<SceneExampleComment>> updateComment(@Path("comment_id") String commentId,
                                                              @Body Map<String, String> content);

    /**
     * 删除例句评论
     */
    @DELETE("api/v2/example/comments/{comment_id}/")
    Observable<SBResponse<JsonElement>> deleteComment(@Path("comment_id") String commentId);

    /**
     * 批量检查单词
     */
    @POST("api/v2/example/vocabsentences/exist/")
    Observable<SBResponse<SceneExampleIdList>> checkVocab(@Body Map<String, List<Long>> ids);

    /**
     * Unlike fetchExampleList, this sends no ipp or page, so paging is left to the server. Several
     * vocabulary ids must be joined by the caller into the one vocab_ids string, and that format
     * is agreed between caller and server.
     */
    @GET("api/v2/example/vocabsentences/hot/")
    Observable<SBResponse<SceneExamplePage>> fetchReviewScenceExampleList(@Query("vocab_ids") String vocabIds);
}
