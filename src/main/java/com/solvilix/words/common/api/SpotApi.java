/*
 * Retrofit endpoint returning a SpotPage for vocabulary ids packed into one vocab_ids query
 * string, as an RxJava Observable.
 */
package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.SpotPage;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SpotApi {

    @GET("api/v2/spot/spots/")
    Observable<SBResponse<SpotPage>> fetchSpot(@Query("vocab_ids") String vocabIds);
}
