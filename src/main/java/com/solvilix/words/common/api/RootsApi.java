/*
 * Retrofit GETs for word root data, with version=1 fixed in a root-relative path.
 */
package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.Roots;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * desc  词根班级 API
 */

public interface RootsApi {

  /**
   * desc     查看词根班级
   *
   * @param ids ids
   */

  @GET("/api/v1/roots/applet/?version=1")
  Observable<SBResponse<Map<Long, Map<String, Roots>>>> fetchRoots(@Query("ids") String ids);

  /**
   * Same endpoint as fetchRoots, but keyed by vocabulary_ids rather than ids; both replies map
   * Long keys to String-keyed Roots.
   */
  @GET("/api/v1/roots/applet/?version=1")
  Observable<SBResponse<Map<Long, Map<String, Roots>>>> fetchVocabRoots(@Query("vocabulary_ids") String ids);
}
