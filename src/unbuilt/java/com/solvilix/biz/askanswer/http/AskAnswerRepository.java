package com.solvilix.biz.askanswer.http;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.AskAnswerComment;
import com.solvilix.biz.ask.answer.sdk.AskAnswerCommentPage;
import com.solvilix.biz.ask.answer.sdk.AskAnswerPage;
import com.solvilix.biz.common.api.client.BaseApiService;

import java.util.HashMap;
import java.util.Map;

import rx.b.e;
import rx.c_2;


/**
 * A process-wide instance is available through getInstance. The public constructor allows any
 * AskApi to be passed in directly.
 */
public class AskAnswerRepository extends BaseApiService {

  private static AskAnswerRepository instance;

  private AskApi api;

  /**
   * Synchronized so that concurrent first calls build only one instance. The context is used only
   * on the first call, and later contexts are ignored.
   */
  public static synchronized AskAnswerRepository getInstance(Context context) {
    if (instance == null) {
      instance =
          new AskAnswerRepository(
              SBClient.getInstance(context).getClient().create(AskApi.class));
    }
    return instance;
  }

  public AskAnswerRepository(AskApi specificService) {
    this.api = specificService;
  }


  public c_2<AskAnswer> fetchTodayAnswer() {
    // Every method here hands the SBResponse to handleResponse, inherited from BaseApiService,
    // which yields a c_2 of the payload type.
    return api.fetchTodayAskAnswer().e(new e<SBResponse<AskAnswer>, c_2<AskAnswer>>() {
      @Override
      public c_2<AskAnswer> call(SBResponse<AskAnswer> answerSBResponse) {
        return handleResponse(answerSBResponse);
      }
    });
  }

  public c_2<AskAnswerPage> fetchAnswerList(int page) {
    return api.fetchAskAnswerList(page).e(new e<SBResponse<AskAnswerPage>, c_2<AskAnswerPage>>() {
      @Override
      public c_2<AskAnswerPage> call(SBResponse<AskAnswerPage> askAnswerPageSBResponse) {
        return handleResponse(askAnswerPageSBResponse);
      }
    });
  }


  public c_2<AskAnswerCommentPage> fetchCommentList(String answerID, int page) {
    return api.fetchAskAnswerCommentList(answerID, page).e(new e<SBResponse<AskAnswerCommentPage>, c_2<AskAnswerCommentPage>>() {
      @Override
      public c_2<AskAnswerCommentPage> call(SBResponse<AskAnswerCommentPage> askAnswerCommentPageSBResponse) {
        return handleResponse(askAnswerCommentPageSBResponse);
      }
    });
  }

  public c_2<AskAnswerComment> fetchMyComment(String answerID) {
    return api.fetchMyComment(answerID).e(new e<SBResponse<AskAnswerComment>, c_2<AskAnswerComment>>() {
      @Override
      public c_2<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<AskAnswerComment> fetchStickyComment(String answerID) {
    return api.fetchStickyComment(answerID).e(new e<SBResponse<AskAnswerComment>, c_2<AskAnswerComment>>() {
      @Override
      public c_2<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }


  public c_2<JsonElement> voteAnswer(String answerID) {
    return api.voteAskAnswer(answerID).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
      @Override
      public c_2<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<JsonElement> cancelAnswerVote(String answerID) {
    return api.cancleVoteAskAnswer(answerID).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
      @Override
      public c_2<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<AskAnswerComment> createComment(String answerID, String content) {
    // The JSON body carries the comment text under the key "body". createComment and updateComment
    // share this shape.
    Map<String, String> body = new HashMap<>();
    body.put("body", content);
    return api.createComment(answerID, body).e(new e<SBResponse<AskAnswerComment>, c_2<AskAnswerComment>>() {
      @Override
      public c_2<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<AskAnswerComment> updateComment(String commentID, String content) {
    Map<String, String> body = new HashMap<>();
    body.put("body", content);
    return api.updateComment(commentID, body).e(new e<SBResponse<AskAnswerComment>, c_2<AskAnswerComment>>() {
      @Override
      public c_2<AskAnswerComment> call(SBResponse<AskAnswerComment> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<JsonElement> likeComment(String commentID) {
    Map<String, Integer> data = new HashMap<>();
    // Action 0 marks a like. dislikeComment sends 1 to the same endpoint.
    data.put("action", 0);
    return api.likeComment(commentID, data).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
      @Override
      public c_2<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<JsonElement> dislikeComment(String commentID) {
    Map<String, Integer> data = new HashMap<>();
    // Action 1 marks a dislike. likeComment sends 0 to the same endpoint.
    data.put("action", 1);
    return api.dislikeComment(commentID, data).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
      @Override
      public c_2<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<JsonElement> cancelCommentVote(String commentID) {

    // There is no body and no action value. The DELETE goes to the same vote path for both likes
    // and dislikes.
    return api.cancelVoteComment(commentID).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
      @Override
      public c_2<JsonElement> call(SBResponse<JsonElement> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }
}
