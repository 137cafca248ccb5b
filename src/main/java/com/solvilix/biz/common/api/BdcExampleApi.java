/*
 * Retrofit interface over the example-sentence endpoints: batch lookup by example ids, system
 * examples by one or several vocabularies, and deletion by example id, each wrapped in SBResponse
 * and delivered as an Observable.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Example;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BdcExampleApi {

    @GET("api/v1/bdc/example/")
    Observable<SBResponse<List<Example>>> fetchExamples(@Query("ids") String ids);

    @GET("api/v1/bdc/example/sys/")
    Observable<SBResponse<List<Example>>> fetchSysExamples(@Query("vocabulary_id") long vocabId);

    /**
     * Hits the same path as fetchSysExamples but sends vocabulary_ids as a single string, so one
     * request can cover several vocabularies.
     */
    @GET("api/v1/bdc/example/sys/")
    Observable<SBResponse<List<Example>>> fetchSysExampleList(@Query("vocabulary_ids") String vocabIds);

    @DELETE("api/v1/bdc/example/{id}")
    Observable<SBResponse<JsonElement>> deleteExample(@Path("id") long exampleId);

}
