/*
 * Declares the Retrofit endpoints for the ask-answer feature. Each method maps to one HTTP call
 * relative to the client's base URL and returns an observable of SBResponse wrapping the decoded
 * payload. Answer and comment IDs fill the path segments, page numbers go in the page query
 * parameter, and comment text and vote actions travel as map bodies. AskAnswerRepository calls
 * these methods and unwraps the responses.
 */
package com.solvilix.biz.askanswer.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.AskAnswerComment;
import com.solvilix.biz.ask.answer.sdk.AskAnswerCommentPage;
import com.solvilix.biz.ask.answer.sdk.AskAnswerPage;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;


public interface AskApi {
  /**
   * Paged list, where page becomes the query string: page 2 requests api/v2/ask/answers/?page=2.
   */
  @GET("api/v2/ask/answers/")
  Observable<SBResponse<AskAnswerPage>> fetchAskAnswerList(@Query("page") int page);

  @GET("api/v2/ask/answers/today/")
  Observable<SBResponse<AskAnswer>> fetchTodayAskAnswer();

  /**
   * A vote on an answer is a POST, and its removal is a DELETE on the same path.
   */
  @POST("api/v2/ask/answers/{answer_id}/vote/")
  Observable<SBResponse<JsonElement>> voteAskAnswer(@Path("answer_id") String answerID);

  @DELETE("api/v2/ask/answers/{answer_id}/vote/")
  Observable<SBResponse<JsonElement>> cancleVoteAskAnswer(@Path("answer_id") String answerID);

  @GET("api/v2/ask/answers/{answer_id}/comments/")
  Observable<SBResponse<AskAnswerCommentPage>> fetchAskAnswerCommentList(
      @Path("answer_id") String answerID, @Query("page") int page);

  @GET("api/v2/ask/answers/{answer_id}/comments/top/")
  Observable<SBResponse<AskAnswerComment>> fetchStickyComment(@Path("answer_id") String answerID);

  /**
   * Read from the ask/user prefix rather than from the answer's comments list, and no user ID
   * appears in the path.
   */
  @GET("api/v2/ask/user/answers/{answer_id}/comment/")
  Observable<SBResponse<AskAnswerComment>> fetchMyComment(@Path("answer_id") String answerID);

  @POST("api/v2/ask/answers/{answer_id}/comments/")
  Observable<SBResponse<AskAnswerComment>> createComment(
      @Path("answer_id") String answerID,
      @Body Map<String, String> data
  );

  @PUT("api/v2/ask/comments/{comment_id}/")
  Observable<SBResponse<AskAnswerComment>> updateComment(
      @Path("comment_id") String commentID,
      @Body Map<String, String> data
  );

  /**
   * likeComment and dislikeComment share this exact POST path, so the server can only tell them
   * apart by the action value in the body.
   */
  @POST("api/v2/ask/comments/{comment_id}/vote/")
  Observable<SBResponse<JsonElement>> likeComment(
      @Path("comment_id") String commentID,
      @Body Map<String, Integer> data
  );

  @POST("api/v2/ask/comments/{comment_id}/vote/")
  Observable<SBResponse<JsonElement>> dislikeComment(
      @Path("comment_id") String commentID,
      @Body Map<String, Integer> data
  );

  @DELETE("api/v2/ask/comments/{comment_id}/vote/")
  Observable<SBResponse<JsonElement>> cancelVoteComment(
      @Path("comment_id") String commentID
  );

}
