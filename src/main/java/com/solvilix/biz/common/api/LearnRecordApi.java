/*
 * Fetches learning records for a string of vocabulary ids. Each LearnData carries the retention
 * value together with the learning record id and the id of the vocabulary it belongs to.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LearnRecordApi {

  @GET("api/v1/bdc/learning") Observable<SBResponse<List<LearnData>>> fetchLearnRecord(
      @Query("vocabulary_ids") String ids);

  class LearnData extends Model {
    public int retention;
    public long learningId;
    public long objectId;
  }
}
