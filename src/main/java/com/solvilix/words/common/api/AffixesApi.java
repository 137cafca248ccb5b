/*
 * One Retrofit GET fetches affixes for caller-joined vocabulary ids; version=1 is fixed in the
 * path, with the ids query appended.
 */
package com.solvilix.words.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.model.Affix;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AffixesApi {

    @GET("/api/v1/affix/applet/?version=1")
    Observable<SBResponse<Map<Long, Map<String, Affix>>>> fetchAffixes(@Query("vocabulary_ids") String ids);
}
