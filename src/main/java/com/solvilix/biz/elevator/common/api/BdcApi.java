/*
 * Declares one Retrofit GET endpoint that fetches vocabulary info for a batch of words, sent as a
 * single query string, along with a version number.
 */
package com.solvilix.biz.elevator.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface BdcApi {

    @GET("api/v1/bdc/vocabulary/")
    Observable<SBResponse<List<VocabularyInfo>>> fetchSummaryInfo(@Query("words") String batchVocabulary,
                                                          @Query("version") int version);

}
