/*
 * Declares the Retrofit endpoints of the mock exams. Each call returns a cold Observable of the
 * SBResponse envelope, so the request is made only on subscription. Paths are relative, end with a
 * slash, and resolve against the Retrofit base url.
 */
package com.solvilix.biz.exam.training.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.exam.training.sdk.Exam;
import com.solvilix.biz.exam.training.sdk.ExamPart;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The mock exams (模考): exams, their parts and sections, a section handed in (with a self-given
 * score, or none to be graded from the answers sent), a part done again.
 */
public interface ExamTrainingApi {

    @GET("api/v2/training/exams/")
    Observable<SBResponse<List<Exam>>> fetchAllExamList();

    @GET("api/v2/training/exams/{id}/")
    Observable<SBResponse<Exam>> fetchExamInfo(@Path("id") String examId);

    @GET("api/v2/training/exams/{exam_id}/examparts/")
    Observable<SBResponse<List<ExamPart>>> fetchAllExamParts(@Path("exam_id") String examId);

    @GET("api/v2/training/exams/{exam_id}/sections/")
    Observable<SBResponse<List<SectionBrief>>> fetchSectionBriefList(@Path("exam_id") String examId,
                                                                     @Query("exampart_id") String partId);

    @GET("api/v2/training/sections/{id}/")
    Observable<SBResponse<Section>> fetchSection(@Path("id") String sectionId);

    /**
     * Retrofit's converter writes the map as a JSON object; AnswerSheetModelImpl passes an empty
     * map, which is sent as {}.
     */
    @POST("api/v2/training/sections/{id}/usersections/")
    Observable<SBResponse<JsonElement>> syncSectionGrade(@Path("id") String sectionId,
                                                         @Body Map<String, Float> grade);

    /**
     * A PUT with no body; the reply is kept as raw JSON.
     */
    @PUT("api/v2/training/examparts/{id}/redo/")
    Observable<SBResponse<JsonElement>> redoExamPart(@Path("id") String partId);
}
