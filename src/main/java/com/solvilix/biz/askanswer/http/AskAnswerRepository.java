/*
 * Wraps the ask-answer endpoints of AskApi in RxJava observables for callers: the daily answer,
 * answer lists, comments and votes. Each public method calls one AskApi method and flatMaps its
 * SBResponse through the inherited handleResponse, so callers get the observable that helper
 * builds from the response instead of the raw wrapper. One shared instance sits in a static field
 * and is built lazily from the SBClient Retrofit client on the first getInstance call. The public
 * constructor accepts any AskApi instead. Request bodies for comments and comment votes are built
 * here as small maps before the call.
 */
package com.solvilix.biz.askanswer.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.AskAnswerComment;
import com.solvilix.biz.ask.answer.sdk.AskAnswerCommentPage;
import com.solvilix.biz.ask.answer.sdk.AskAnswerPage;
import com.solvilix.biz.common.api.client.BaseApiService;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;


public class AskAnswerRepository extends BaseApiService {

  /**
   * Holds the lazily created shared repository; it stays null until the first getInstance call and
   * nothing in this class resets it.
   */
  private static AskAnswerRepository instance;

  private AskApi api;

  /**
   * Synchronized so that two threads calling at once cannot both see null and build two instances.
   * The context is only read on the first call; later calls return the existing instance whatever
   * context they pass.
   */
  public static synchronized AskAnswerRepository getInstance(Context context) {
    if (instance == null) {
      instance =
          new AskAnswerRepository(
              SBClient.getInstance(context).getClient().create(AskApi.class));
    }
    return instance;
  }

  /**
   * Builds a repository around the given AskApi without touching the static field, so an object
   * made here is separate from the one getInstance returns.
   */
  public AskAnswerRepository(AskApi specificService) {
    this.api = specificService;
  }


  public Observable<AskAnswer> fetchTodayAnswer() {
    // Every method below follows the same pattern: the anonymous Func1 hands each SBResponse to
    // handleResponse, and flatMap emits from the observable it returns.
    return api.fetchTodayAskAnswer().flatMap(new Func1<SBResponse<AskAnswer>, Observable<AskAnswer>>() {
      @Override
      public Observable<AskAnswer> call(SBResponse<AskAnswer> answerSBResponse) {
        return handleResponse(answerSBResponse);
      }
    });
  }

  /**
   * page is passed straight through as the page query parameter; no range check is done here.
   */
  public Observable<AskAnswerPage> fetchAnswerList(int page) {
    return api.fetchAskAnswerList(page).flatMap(new Func1<SBResponse<AskAnswerPage>, Observable<AskAnswerPage>>() {
      @Override
      public Observable<AskAnswerPage> call(SBResponse<AskAnswerPage> askAnswerPageSBResponse) {
        return handleResponse(askAnswerPageSBResponse);
      }
    });
  }


  public Observable<AskAnswerCommentPage> fetchCommentList(String answerID, int page) {
    return api.fetchAskAnswerCommentList(answerID, page).flatMap(new Func1<SBResponse<AskAnswerCommentPage>, Observable<AskAnswerCommentPage>>() {
      @Override
      public Observable<AskAnswerCommentPage> call(SBResponse<AskAnswerCommentPage> askAnswerCommentPageSBResponse) {
        return handleResponse(askAnswerCommentPageSBResponse);
      }
    });
  }

  public Observable<AskAnswerComment> fetchMyComment(String answerID) {
    return api.fetchMyComment(answerID).flatMap(new Func1<SBResponse<AskAnswerComment>, Observable<AskAnswerComment>>() {
      @Override
      public Observable<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<AskAnswerComment> fetchStickyComment(String answerID) {
    return api.fetchStickyComment(answerID).flatMap(new Func1<SBResponse<AskAnswerComment>, Observable<AskAnswerComment>>() {
      @Override
      public Observable<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }


  public Observable<JsonElement> voteAnswer(String answerID) {
    return api.voteAskAnswer(answerID).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<JsonElement> cancelAnswerVote(String answerID) {
    return api.cancleVoteAskAnswer(answerID).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<AskAnswerComment> createComment(String answerID, String content) {
    // The comment text goes under the single key "body", so content "ok" becomes the map
    // {body=ok}, which Retrofit sends as the request body.
    Map<String, String> body = new HashMap<>();
    body.put("body", content);
    return api.createComment(answerID, body).flatMap(new Func1<SBResponse<AskAnswerComment>, Observable<AskAnswerComment>>() {
      @Override
      public Observable<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  /**
   * Keyed by the comment's own ID, not the answer ID, and sends the same {body=content} shape as
   * createComment.
   */
  public Observable<AskAnswerComment> updateComment(String commentID, String content) {
    Map<String, String> body = new HashMap<>();
    body.put("body", content);
    return api.updateComment(commentID, body).flatMap(new Func1<SBResponse<AskAnswerComment>, Observable<AskAnswerComment>>() {
      @Override
      public Observable<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<JsonElement> likeComment(String commentID) {
    // Like and dislike hit the same vote endpoint; only the "action" value differs, 0 here and 1
    // in dislikeComment.
    Map<String, Integer> data = new HashMap<>();
    data.put("action", 0);
    return api.likeComment(commentID, data).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<JsonElement> dislikeComment(String commentID) {
    Map<String, Integer> data = new HashMap<>();
    data.put("action", 1);
    return api.dislikeComment(commentID, data).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  /**
   * Sends no body; the vote is removed by a DELETE on the comment's vote path.
   */
  public Observable<JsonElement> cancelCommentVote(String commentID) {

    return api.cancelVoteComment(commentID).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }
}
