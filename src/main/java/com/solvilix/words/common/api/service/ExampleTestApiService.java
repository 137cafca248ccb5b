/*
 * Covers the example-sentence test and its purchase flow through ExampleTestApi: reading state,
 * sentences and price policies, buying, recording seen sentences and resetting. Each method issues
 * exactly one client call and flatMaps the SBResponse through the inherited handleResponse, so
 * error and payload handling follow BaseApiService. The instance is a lazily created singleton.
 * The service itself keeps no state, so any ordering, such as reading price policies before
 * buying, is left to callers.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.ExampleTestApi;
import com.solvilix.words.common.model.ExampleBuyResponse;
import com.solvilix.words.common.model.ExamplePricePolicy;
import com.solvilix.words.common.model.ExampleSentencePurchaseState;
import com.solvilix.words.common.model.ExampleSentenceResponse;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ExampleTestApiService extends BaseApiService {

  private static ExampleTestApiService instance;

  private ExampleTestApi api;

  /**
   * Synchronized, so two threads calling at once cannot build two instances; the Context matters
   * only on the first call.
   */
  public static synchronized ExampleTestApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new ExampleTestApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(ExampleTestApi.class)
      );
    }
    return instance;
  }

  public ExampleTestApiService(ExampleTestApi api) {
    this.api = api;
  }

  public Observable<ExampleSentencePurchaseState> getExamplePurchaseState() {
    return api.fetchExamplePurchaseState().flatMap(new Func1<SBResponse<ExampleSentencePurchaseState>, Observable<ExampleSentencePurchaseState>>() {
      @Override
      public Observable<ExampleSentencePurchaseState> call(SBResponse<ExampleSentencePurchaseState> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<ExampleSentenceResponse> getExampleSentences() {
    return api.fetchExampleSentences().flatMap(new Func1<SBResponse<ExampleSentenceResponse>, Observable<ExampleSentenceResponse>>() {
      @Override
      public Observable<ExampleSentenceResponse> call(SBResponse<ExampleSentenceResponse> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<JsonElement> resetExampleTest() {
    return api.resetExampleTest().flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * Sentence ids are joined into one string by MiscUtils.joinIds, so the whole list travels in a
   * single request; no check for an empty list is made before the call.
   */
  public Observable<JsonElement> submitExampleSentenceRecord(List<Long> sentenceIds) {
    return api.submitExampleSentenceRecord(MiscUtils.joinIds(sentenceIds)).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<List<ExamplePricePolicy>> getExamplePricePolicies() {
    return api.fetchExamplePricePolicies().flatMap(new Func1<SBResponse<List<ExamplePricePolicy>>, Observable<List<ExamplePricePolicy>>>() {
      @Override
      public Observable<List<ExamplePricePolicy>> call(SBResponse<List<ExamplePricePolicy>> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * Nothing here ties policyId to the list returned by getExamplePricePolicies; the value is sent
   * to the client as given.
   */
  public Observable<ExampleBuyResponse> buyExampleTest(long policyId) {
    return api.buyExampleTest(policyId).flatMap(new Func1<SBResponse<ExampleBuyResponse>, Observable<ExampleBuyResponse>>() {
      @Override
      public Observable<ExampleBuyResponse> call(SBResponse<ExampleBuyResponse> response) {
        return handleResponse(response);
      }
    });
  }
}
