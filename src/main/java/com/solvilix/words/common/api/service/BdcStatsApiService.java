/*
 * Requests progress statistics for a given timestamp from BdcStatsApi and emits the StatsProgress
 * payload. getInstance creates and keeps one shared instance from SBClient's client, and
 * getBdcStatsProgress flatMaps the SBResponse through the inherited handleResponse.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.BdcStatsApi;
import com.solvilix.words.common.model.StatsProgress;

import rx.Observable;
import rx.functions.Func1;

public class BdcStatsApiService extends BaseApiService {

  private static BdcStatsApiService instance;

  private BdcStatsApi api;

  public static synchronized BdcStatsApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new BdcStatsApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(BdcStatsApi.class)
      );
    }
    return instance;
  }

  public BdcStatsApiService(BdcStatsApi api) {
    this.api = api;
  }

  /**
   * The timestamp is passed on without conversion, so its unit and epoch must be whatever the
   * client interface expects.
   */
  public Observable<StatsProgress> getBdcStatsProgress(long timestamp) {
    return api.fetchBdcStatsProgress(timestamp).flatMap(new Func1<SBResponse<StatsProgress>, Observable<StatsProgress>>() {
      @Override
      public Observable<StatsProgress> call(SBResponse<StatsProgress> response) {
        return handleResponse(response);
      }
    });
  }
}
