/*
 * One parameterless GET that returns the weekly recommendation list, resolved under the base URL.
 */
package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.Recommend;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface WeeklyApi {

  @GET("api/v1/weekly/recommend/")
  Observable<SBResponse<List<Recommend>>> fetchRecommendList();

}
