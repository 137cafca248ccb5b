package com.solvilix.biz.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Discipline;
import com.solvilix.biz.common.model.SchoolPage;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.b_2;

public interface PeopleApi {

    /**
     * Both page and ipp are ints, so they are always sent; a null name is left out of the query.
     */
    @GET("api/v2/people/schools/search/")
    b_2<SBResponse<SchoolPage>> searchSchool(@Query("name") String name, @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/people/disciplines/")
    b_2<SBResponse<List<Discipline>>> fetchDisciplines(@Query("type") int type);

}
