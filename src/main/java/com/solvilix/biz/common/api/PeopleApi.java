/*
 * Retrofit declarations for school search and the discipline list: each method builds a GET whose
 * parameters become query values, and the result arrives as an SBResponse on an Observable.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Discipline;
import com.solvilix.biz.common.model.SchoolPage;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PeopleApi {

    /**
     * Paged search where name, page and ipp are sent as query values; StudyRoomApi calls this same
     * path with another query key.
     */
    @GET("api/v2/people/schools/search/")
    Observable<SBResponse<SchoolPage>> searchSchool(@Query("name") String name, @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/people/disciplines/")
    Observable<SBResponse<List<Discipline>>> fetchDisciplines(@Query("type") int type);

}
