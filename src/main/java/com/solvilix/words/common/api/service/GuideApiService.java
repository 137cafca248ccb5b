/*
 * Supplies data for the guide: the list of guide categories and whether a vocabulary needs a
 * pretest, both fetched through GuideApi. getInstance lazily creates one shared instance. Each
 * method makes one client call and converts its SBResponse with the inherited handleResponse.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.GuideApi;
import com.solvilix.words.common.model.GuideCategory;
import com.solvilix.words.common.model.GuidePretest;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GuideApiService extends BaseApiService {

  private static GuideApiService instance;

  private GuideApi api;

  public static synchronized GuideApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new GuideApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(GuideApi.class)
      );
    }
    return instance;
  }

  public GuideApiService(GuideApi api) {
    this.api = api;
  }

  public Observable<List<GuideCategory>> getCategories() {
    return api.fetchCategories().flatMap(new Func1<SBResponse<List<GuideCategory>>, Observable<List<GuideCategory>>>() {
      @Override
      public Observable<List<GuideCategory>> call(SBResponse<List<GuideCategory>> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * Emits a GuidePretest object rather than a boolean, so the answer has to be read from its
   * fields; vocabularyId goes to the client unchecked.
   */
  public Observable<GuidePretest> checkNeedPretest(long vocabularyId) {
    return api.isNeedToPretest(vocabularyId).flatMap(new Func1<SBResponse<GuidePretest>, Observable<GuidePretest>>() {
      @Override
      public Observable<GuidePretest> call(SBResponse<GuidePretest> response) {
        return handleResponse(response);
      }
    });
  }
}
