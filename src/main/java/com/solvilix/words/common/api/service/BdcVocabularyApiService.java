/*
 * Loads vocabulary entries and runs the pretest and vocabulary-test exchanges through
 * BdcVocabularyApi. List arguments are flattened into single strings with MiscUtils before each
 * call. Every SBResponse becomes a payload Observable, either through a flatMap into
 * handleResponse or through the inherited handleResponseObservable. One shared instance is built
 * lazily by getInstance, and the class holds no state besides the client, so calls need no
 * particular order.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.BdcVocabularyApi;
import com.solvilix.words.common.model.PretestResponse;
import com.solvilix.words.common.model.PretestVocabulary;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.VocabularyTest;
import com.solvilix.words.common.model.VocabularyTestResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BdcVocabularyApiService extends BaseApiService {

  private static BdcVocabularyApiService instance;

  private BdcVocabularyApi api;

  public static synchronized BdcVocabularyApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new BdcVocabularyApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(BdcVocabularyApi.class)
      );
    }
    return instance;
  }

  public BdcVocabularyApiService(BdcVocabularyApi api) {
    this.api = api;
  }

  /**
   * String.format("%s", 2) always yields the text "2", which is sent as the second argument for
   * both vocabulary lookups.
   */
  public Observable<List<Vocabulary>> getVocabulariesByIds(List<Long> vocabularyIds) {
    return api.fetchVocabularies(MiscUtils.joinIds(vocabularyIds), String.format("%s", 2)).flatMap(new Func1<SBResponse<List<Vocabulary>>, Observable<List<Vocabulary>>>() {
      @Override
      public Observable<List<Vocabulary>> call(SBResponse<List<Vocabulary>> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * Takes a raw List so ids of any element type can be sent. It uses joinList instead of joinIds,
   * which the typed method above uses for its List of Long.
   */
  public Observable<List<Vocabulary>> getVocabulariesByRawIds(List vocabularyIds) {
    return api.fetchVocabularies(MiscUtils.joinList(vocabularyIds), String.format("%s", 2)).flatMap(new Func1<SBResponse<List<Vocabulary>>, Observable<List<Vocabulary>>>() {
      @Override
      public Observable<List<Vocabulary>> call(SBResponse<List<Vocabulary>> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<List<PretestVocabulary>> getPretestVocabularies(String token) {
    return api.fetchPretestVocabularies(token).flatMap(new Func1<SBResponse<List<PretestVocabulary>>, Observable<List<PretestVocabulary>>>() {
      @Override
      public Observable<List<PretestVocabulary>> call(SBResponse<List<PretestVocabulary>> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * The three id lists are joined separately and sent with the token and the fixed kind "pretest".
   * Each list keeps its own field, so an id that appears in several lists is sent in each of them.
   */
  public Observable<PretestResponse> submitPretestResult(String token, List<Integer> correctIds, List<Integer> masterIds, List<Integer> vagueIds) {
    String correctIdsStr = MiscUtils.joinList(correctIds);
    String masterIdsStr = MiscUtils.joinList(masterIds);
    String vagueIdsStr = MiscUtils.joinList(vagueIds);

    return api.submitTestResult(token, "pretest", correctIdsStr, masterIdsStr, vagueIdsStr).flatMap(new Func1<SBResponse<PretestResponse>, Observable<PretestResponse>>() {
      @Override
      public Observable<PretestResponse> call(SBResponse<PretestResponse> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * Unlike the earlier methods, this hands the client's Observable straight to
   * handleResponseObservable rather than flatMapping each response through handleResponse.
   */
  public Observable<List<VocabularyTest>> fetchVocabularyTests() {
    return handleResponseObservable(api.fetchVocabularyTestList());
  }

  /**
   * The ranks of the words known and of every word asked, each joined into one field.
   */
  public Observable<VocabularyTestResult> submitVocabularyTest(List<Long> answeredRanks, List<Long> testRanks) {
    return handleResponseObservable(api.submitVocabularyTestResult(MiscUtils.joinList(answeredRanks), MiscUtils.joinList(testRanks)));
  }
}
