/*
 * Fetches the daily initialization info and reports content versions for vocabularies through
 * DaliyInitApi, emitting the decoded payloads as Rx Observables. getInstance keeps one lazily
 * built instance. Each method makes one client call whose SBResponse goes through the inherited
 * handleResponse.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.DaliyInitApi;
import com.solvilix.words.common.model.Init;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DailyInitApiService extends BaseApiService {

  private static DailyInitApiService instance;

  private DaliyInitApi api;

  public static synchronized DailyInitApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new DailyInitApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(DaliyInitApi.class)
      );
    }
    return instance;
  }

  public DailyInitApiService(DaliyInitApi api) {
    this.api = api;
  }

  public Observable<Init> getDailyInitInfo() {
    return api.fetchDailyInitInfo().flatMap(new Func1<SBResponse<Init>, Observable<Init>>() {
      @Override
      public Observable<Init> call(SBResponse<Init> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * vocabularyIdsStr must already be joined by the caller, unlike the other services here, which
   * join their lists themselves. The version is sent as its decimal text, for example 42 becomes
   * "42", and the result maps Long keys to Long values as returned.
   */
  public Observable<Map<Long, Long>> updateContentVersion(String vocabularyIdsStr, long dailyInitVersion) {
    return api.initContentVerson(vocabularyIdsStr, Long.toString(dailyInitVersion)).flatMap(new Func1<SBResponse<Map<Long, Long>>, Observable<Map<Long, Long>>>() {
      @Override
      public Observable<Map<Long, Long>> call(SBResponse<Map<Long, Long>> response) {
        return handleResponse(response);
      }
    });
  }
}
