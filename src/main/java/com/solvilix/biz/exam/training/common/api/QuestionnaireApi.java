/*
 * Retrofit endpoints for questionnaires keyed by project id: a GET reads one, and a POST sends the
 * user's answers as the request body and returns the UserProject from the server.
 */
package com.solvilix.biz.exam.training.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Questionnaires (the questions of an article, by project id) and the user's answers to one.
 */
public interface QuestionnaireApi {

    @GET("api/v2/questionnaire/projects/{id}/")
    Observable<SBResponse<Questionnaire>> fetchQuestionnaire(@Path("id") String projectId);

    /**
     * The same project id fills the path; the body is serialized by Retrofit's converter.
     */
    @POST("api/v2/questionnaire/projects/{id}/userprojects/")
    Observable<SBResponse<Questionnaire.UserProject>> createUserProjectData(@Path("id") String projectId,
                                                                            @Body QuestionnaireUploadData data);
}
