/*
 * Declares the special course's Retrofit endpoints, each returning an RxJava Observable of an
 * SBResponse envelope: one reads a course by id, the other sends a body-less PUT for one section
 * and accepts any JSON back.
 */
package com.solvilix.biz.course.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.course.common.api.model.CourseWrapper;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

public interface CourseApi {

    @GET("api/v1/testprepare/special_course/{course_id}/")
    Observable<SBResponse<CourseWrapper>> fetchSpecialCourseWrapper(@Path("course_id") String courseId);

    @PUT("api/v1/testprepare/special_course/section/{section_id}/")
    Observable<SBResponse<JsonElement>> updateCourseLearning(@Path("section_id") String sectionId);
}
