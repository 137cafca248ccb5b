/*
 * Wraps the word-review endpoints of BdcReviewApi as Rx Observables, covering both reads of review
 * data and submissions of review results. getInstance builds one shared service from SBClient's
 * client on first use. Every method issues exactly one client call and flatMaps its SBResponse
 * through the inherited handleResponse, so the emitted value has the response's payload type.
 * Apart from the client no state is kept, so the methods can be called in any order.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.BdcReviewApi;
import com.solvilix.words.common.model.LearnPlan;
import com.solvilix.words.common.model.Quota;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.learning.cache.ReviewSyncCache;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class BdcReviewApiService extends BaseApiService {

  private static BdcReviewApiService instance;

  private BdcReviewApi api;

  /**
   * Synchronized lazy creation: the client is built once from the first caller's Context, and
   * every later call returns that same object whatever Context it passes.
   */
  public static synchronized BdcReviewApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new BdcReviewApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(BdcReviewApi.class)
      );
    }
    return instance;
  }

  /**
   * Public, so a service can also be built around any BdcReviewApi, separate from the shared
   * instance kept in the static field.
   */
  public BdcReviewApiService(BdcReviewApi api) {
    this.api = api;
  }

  public Observable<Stats> getStats() {
    return api.fetchStats().flatMap(new Func1<SBResponse<Stats>, Observable<Stats>>() {
      @Override
      public Observable<Stats> call(SBResponse<Stats> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<JsonElement> calcReviewTestResult() {
    return api.calReviewTestResult().flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * The id list is collapsed into one string by MiscUtils.joinIds and sent with the fixed second
   * argument "1"; no check for an empty list is made first.
   */
  public Observable<JsonElement> submitPassIds(List<Long> ids) {
    return api.submitPassIds(MiscUtils.joinIds(ids), "1").flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * All four arguments come from the same list through ReviewSyncCache helpers: ids, statuses,
   * retentions and one total of delta seconds. The list is therefore read four times, and the
   * records travel as separate parallel arguments rather than as objects.
   */
  public Observable<JsonElement> syncReview(List<ReviewSyncData> datas) {
    return api.syncReview(ReviewSyncCache.ids(datas),
            ReviewSyncCache.statuses(datas),
            ReviewSyncCache.retentions(datas),
            ReviewSyncCache.totalDeltaSeconds(datas)).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * The payload maps an Integer key to a list of Long ids; the keys are whatever the server sends,
   * and nothing here checks them.
   */
  public Observable<Map<Integer, List<Long>>> getTodayReview() {
    return api.fetchTodayReview().flatMap(new Func1<SBResponse<Map<Integer, List<Long>>>, Observable<Map<Integer, List<Long>>>>() {
      @Override
      public Observable<Map<Integer, List<Long>>> call(SBResponse<Map<Integer, List<Long>>> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<Quota> getQuotas() {
    return api.fetchQuotas().flatMap(new Func1<SBResponse<Quota>, Observable<Quota>>() {
      @Override
      public Observable<Quota> call(SBResponse<Quota> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * vocabularyId goes to the client unchecked, so zero or negative values reach the server as
   * given; the same holds for getExamples below.
   */
  public Observable<List<LearnPlan>> getLearnPlans(long vocabularyId) {
    return api.fetchAllLearnPlans(vocabularyId).flatMap(new Func1<SBResponse<List<LearnPlan>>, Observable<List<LearnPlan>>>() {
      @Override
      public Observable<List<LearnPlan>> call(SBResponse<List<LearnPlan>> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<List<Example>> getExamples(long vocabularyId) {
    return api.fetchExampleById(vocabularyId).flatMap(new Func1<SBResponse<List<Example>>, Observable<List<Example>>>() {
      @Override
      public Observable<List<Example>> call(SBResponse<List<Example>> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<JsonElement> updateCollinsDefinition(long vocabularyId, long collinsDefinitionId) {
    return api.updateCollinsDefinition(vocabularyId, collinsDefinitionId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<JsonElement> deleteExample(long cardId) {
    return api.deleteExample(cardId).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<JsonElement> getMoreReview() {
    return api.fetchMoreReview().flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }
}
