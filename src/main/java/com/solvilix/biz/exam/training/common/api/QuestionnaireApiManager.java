/*
 * Lazily creates one shared wrapper around QuestionnaireApi, built from the SBClient client of the
 * first context passed in. Each endpoint's Observable is passed through handleObservable inherited
 * from BaseApi before it is returned.
 */
package com.solvilix.biz.exam.training.common.api;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;

import rx.Observable;

public class QuestionnaireApiManager extends BaseApi {

    private QuestionnaireApi api;

    private static volatile QuestionnaireApiManager instance;

    private QuestionnaireApiManager(QuestionnaireApi api){
        this.api = api;
    }

    /**
     * Uses the same double-checked locking as ExamTrainingApiManager; the volatile field lets
     * callers skip the lock once the instance exists.
     */
    public static QuestionnaireApiManager getInstance(Context context) {
        if(null == instance){
            synchronized (QuestionnaireApiManager.class){
                if(null == instance){
                    instance = new QuestionnaireApiManager(SBClient.getInstance(context).getClient().create(QuestionnaireApi.class));
                }
            }
        }
        return instance;
    }

    public Observable<Questionnaire> fetchQuestionnaire(String part) {
        return handleObservable(api.fetchQuestionnaire(part));
    }

    public Observable<Questionnaire.UserProject> createUserProject(String projectId, QuestionnaireUploadData data) {
        return handleObservable(api.createUserProjectData(projectId, data));
    }
}
