/*
 * Searches a word with a version string, then either adds the result to learning by its id or sets
 * the retention of an existing learning record.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Search;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 类描述：搜索的相关api
 */
public interface SearchApi {

    @GET("api/v1/bdc/search/")
    Observable<SBResponse<Search>> searchVocabulary(@Query("word") String word,
            @Query("version") String version);

    @FormUrlEncoded
    @POST("api/v1/bdc/learning/")
    Observable<SBResponse<JsonElement>> addVocabulary(@Field("id") long id);

    /**
     * The learning id in the path picks the record, and the retention value is sent as a form
     * field.
     */
    @FormUrlEncoded
    @PUT("api/v1/bdc/learning/{learning_id}/")
    Observable<SBResponse<JsonElement>> forgetVocabulary(@Path("learning_id") long id,
            @Field("retention") int retention);
}
