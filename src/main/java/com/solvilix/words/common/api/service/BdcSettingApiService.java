/*
 * Sends the two auto-play switches, for examples and for words, to the server through
 * BdcSettingApi and returns the BdcSettingInfo it replies with. A single instance is created
 * lazily by getInstance. Each update method makes one client call and passes its SBResponse
 * through the inherited handleResponse.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.BdcSettingApi;
import com.solvilix.words.common.model.BdcSettingInfo;

import rx.Observable;
import rx.functions.Func1;

public class BdcSettingApiService extends BaseApiService {

  private static BdcSettingApiService instance;

  private BdcSettingApi api;

  public static synchronized BdcSettingApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new BdcSettingApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(BdcSettingApi.class)
      );
    }
    return instance;
  }

  public BdcSettingApiService(BdcSettingApi api) {
    this.api = api;
  }

  /**
   * The boolean is handed to the client as it is. The returned BdcSettingInfo comes from the
   * server reply, not from local state, so a caller that keeps settings locally can refresh them
   * from it.
   */
  public Observable<BdcSettingInfo> updateAutoPlayExampleState(boolean state) {
    return api.updateAutoPlayExampleState(state).flatMap(new Func1<SBResponse<BdcSettingInfo>, Observable<BdcSettingInfo>>() {
      @Override
      public Observable<BdcSettingInfo> call(SBResponse<BdcSettingInfo> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<BdcSettingInfo> updateAutoPlayWordState(boolean state) {
    return api.updateAutoPlayWordState(state).flatMap(new Func1<SBResponse<BdcSettingInfo>, Observable<BdcSettingInfo>>() {
      @Override
      public Observable<BdcSettingInfo> call(SBResponse<BdcSettingInfo> response) {
        return handleResponse(response);
      }
    });
  }
}
