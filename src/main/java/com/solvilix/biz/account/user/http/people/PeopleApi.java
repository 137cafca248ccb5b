/*
 * Retrofit declarations of the v2 people endpoints as Observables of SBResponse: profile read and
 * update, the study-level, school, province and city lookups, and the blacklist read, add and
 * remove.
 */
package com.solvilix.biz.account.user.http.people;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.people.PeopleBlackStatus;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.account.user.sdk.people.StudyLevel;
import com.solvilix.biz.studyroom.sdk.StudyRoomBlackInsert;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PeopleApi {

    @GET("api/v2/people/users/{id}/profile/")
    Observable<SBResponse<PeopleProfile>> fetchUserProfile(@Path("id") String id);

    /**
     * Has no id in the path and takes a loose key-to-value map, so only the keys the caller puts
     * in are sent.
     */
    @PUT("api/v2/people/user/profile/")
    Observable<SBResponse<PeopleProfile>> updateMyProfile(@Body Map<String, Object> body);

    @GET("api/v2/people/constants/study_levels/")
    Observable<SBResponse<StudyLevel>> fetchStudyLevels();

    /**
     * The typed text goes out as the name query, and the matches come back as one SchoolPage.
     */
    @GET("api/v2/people/schools/search/")
    Observable<SBResponse<SchoolPage>> searchSchool(@Query("name") String name);

    @GET("api/v2/people/provinces/")
    Observable<SBResponse<List<PeopleProvince>>> fetchProvincesList();

    /**
     * The path id is a province id, as the provinces list returns it.
     */
    @GET("api/v2/people/provinces/{id}/cities/")
    Observable<SBResponse<List<PeopleCity>>> fetchCitiesList(@Path("id") String id);

    /**
     * Read and delete name the blocked user through the blocked_id query; the insert below sends a
     * StudyRoomBlackInsert body instead.
     */
    @GET("api/v2/people/user/blacklist/")
    Observable<SBResponse<PeopleBlackStatus>> fetchBlackList(@Query("blocked_id") String userId);

    @POST("api/v2/people/user/blacklist/")
    Observable<SBResponse<JsonElement>> postBlackList(@Body StudyRoomBlackInsert body);

    @DELETE("api/v2/people/user/blacklist/")
    Observable<SBResponse<JsonElement>> deleteBlackList(@Query("blocked_id") String userId);
}
