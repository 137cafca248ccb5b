/*
 * Exposes the questionnaire network calls as Rx Observables through one process-wide instance.
 * getInstance builds that instance once and creates a QuestionnaireApi from the shared SBClient.
 * Each public method passes the raw API Observable through the inherited handleResponseObservable
 * before returning it.
 */
package com.solvilix.biz.exam.assistant.common.api.questionnaire.repository;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.exam.training.common.api.QuestionnaireApi;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;

import rx.Observable;

/**
 * Description 学习问卷 API 仓库
 */
public class QuestionnaireRepository extends BaseApiService {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile QuestionnaireRepository instance;

    private QuestionnaireApi api;

    public static QuestionnaireRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (QuestionnaireRepository.class) {
                if (instance == null) {
                    // The context is used only on this first call; later calls ignore it and
                    // return the cached instance.
                    instance = new QuestionnaireRepository(SBClient.getInstance(context).getClient().create(QuestionnaireApi.class));
                }
            }
        }
        return instance;
    }

    private QuestionnaireRepository(QuestionnaireApi api) {
        this.api = api;
    }

    /**
     * 获取学习问卷
     *
     * @param projectId 项目 ID
     */
    public Observable<Questionnaire> fetchQuestionnaire(String projectId) {
        return this.handleResponseObservable(api.fetchQuestionnaire(projectId));
    }

    /**
     * 创建用户项目
     *
     * @param projectId 项目 ID
     * @param uploadData 问卷数据上传格式
     */
    public Observable<Questionnaire.UserProject> createUserProject(String projectId, QuestionnaireUploadData uploadData) {
        return this.handleResponseObservable(api.createUserProjectData(projectId, uploadData));
    }
}
