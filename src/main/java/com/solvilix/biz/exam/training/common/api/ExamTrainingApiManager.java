/*
 * Gives the exam training screens one shared gateway to the remote exam API. Each method calls the
 * matching ExamTrainingApi endpoint, passes the resulting Observable through
 * handleResponseObservable inherited from BaseApiService, and returns it to the caller.
 */
package com.solvilix.biz.exam.training.common.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.exam.training.sdk.Exam;
import com.solvilix.biz.exam.training.sdk.ExamPart;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ExamTrainingApiManager extends BaseApiService {

    private ExamTrainingApi api;

    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully built manager once
     * another thread has published it.
     */
    private static volatile ExamTrainingApiManager instance;

    private ExamTrainingApiManager(ExamTrainingApi api){
        this.api = api;
    }

    /**
     * Double-checked locking: the lock is taken only while instance is null. The context is used
     * only on the first successful call, to build the API client; later calls ignore it.
     */
    public static ExamTrainingApiManager getInstance(Context context) {
        if(null == instance){
            synchronized (ExamTrainingApiManager.class){
                if(null == instance){
                    instance = new ExamTrainingApiManager(SBClient.getInstance(context).getClient().create(ExamTrainingApi.class));
                }
            }
        }
        return instance;
    }

    public Observable<List<Exam>> fetchAllExams() {
        return handleResponseObservable(api.fetchAllExamList());
    }

    public Observable<Exam> fetchExam(String examId) {
        return handleResponseObservable(api.fetchExamInfo(examId));
    }

    public Observable<List<ExamPart>> fetchExamParts(String examId) {
        return handleResponseObservable(api.fetchAllExamParts(examId));
    }

    public Observable<List<SectionBrief>> fetchSectionBriefs(String examId, String partCode) {
        return handleResponseObservable(api.fetchSectionBriefList(examId, partCode));
    }

    public Observable<Section> fetchSection(String sectionId) {
        return handleResponseObservable(api.fetchSection(sectionId));
    }

    public Observable<JsonElement> syncSectionGrade(String sectionId, Map<String, Float> gradeMap) {
        return handleResponseObservable(api.syncSectionGrade(sectionId, gradeMap));
    }

    public Observable<JsonElement> redoExamPart(String partCode) {
        return handleResponseObservable(api.redoExamPart(partCode));
    }
}
