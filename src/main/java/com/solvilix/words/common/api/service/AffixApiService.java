/*
 * Fetches affix data for a set of ids over HTTP and hands callers an Rx stream of the result.
 * getInstance builds one shared service around an AffixesApi client created through SBClient.
 * getAffixes joins the ids into one argument, calls the client and passes each SBResponse through
 * the inherited handleResponse.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.AffixesApi;
import com.solvilix.words.common.model.Affix;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class AffixApiService extends BaseApiService {

  private static AffixApiService instance;

  private AffixesApi api;

  /**
   * Only the first call's Context is used; later calls return the stored instance and ignore ctx.
   */
  public static synchronized AffixApiService getInstance(Context ctx) {
    if (instance == null) {
      instance = new AffixApiService(
              SBClient.getInstance(ctx)
                      .getClient()
                      .create(AffixesApi.class)
      );
    }
    return instance;
  }

  public AffixApiService(AffixesApi api) {
    this.api = api;
  }

  public Observable<Map<Long, Map<String, Affix>>> getAffixes(List<Long> ids) {
    return api.fetchAffixes(MiscUtils.joinIds(ids)).flatMap(new Func1<SBResponse<Map<Long, Map<String, Affix>>>, Observable<Map<Long, Map<String, Affix>>>>() {
      @Override
      public Observable<Map<Long, Map<String, Affix>>> call(SBResponse<Map<Long, Map<String, Affix>>> response) {
        return handleResponse(response);
      }
    });
  }
}
