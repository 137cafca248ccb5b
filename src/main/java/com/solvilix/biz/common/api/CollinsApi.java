/*
 * Retrofit interface that reads a vocabulary's definitions as a Collins model and writes the
 * chosen sense back onto a learning record.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Collins;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface CollinsApi {

    @GET("api/v1/bdc/vocabulary/definitions/{vocabulary_id}")
    Observable<SBResponse<Collins>> fetchCollinsDefinitions(@Path("vocabulary_id") long vocabularyId);

    /**
     * Takes a learning id, not the vocabulary id used by fetchCollinsDefinitions, and sends the
     * sense as a form field in a PUT.
     */
    @FormUrlEncoded
    @PUT("api/v1/bdc/learning/{learning_id}")
    Observable<SBResponse<JsonElement>> updateCollinsDefinitions(@Path("learning_id") long learningId,
            @Field("sense") long sense);

}
