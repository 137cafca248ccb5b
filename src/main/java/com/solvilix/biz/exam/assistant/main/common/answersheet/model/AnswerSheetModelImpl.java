package com.solvilix.biz.exam.assistant.main.common.answersheet.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.assistant.common.api.questionnaire.repository.QuestionnaireRepository;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;

import java.util.List;

import rx.Observable;

/**
 * The answer sheet's data from the exam assistant and questionnaire apis. The user's part record
 * is updated with a mock status (and the time taken where the sheet knows it); fetchQuestionnaireRaw
 * is called with a section id once that section's answers are sent, and hands the section in.
 */
public class AnswerSheetModelImpl extends SBMvpModel implements AnswerSheetApi {

    @Override
    public Observable<Section> fetchSection(String sectionId) {
        return ExamAssistantClient.getInstance(context).getSection(sectionId);
    }

    @Override
    public Observable<UserExamPart> fetchUserExamPart(String userExamPartId, int mockStatus) {
        return ExamAssistantClient.getInstance(context).updateMockStatus(userExamPartId, mockStatus);
    }

    @Override
    public Observable<UserExamPart> fetchUserExamPartAt(String userExamPartId, int mockStatus, long seconds) {
        return ExamAssistantClient.getInstance(context).updateMockStatusWithTime(userExamPartId, mockStatus, seconds);
    }

    @Override
    public Observable<List<SectionBrief>> fetchSectionBriefs(String examId, String examPartId) {
        return ExamAssistantClient.getInstance(context).getSectionBriefList(examId, examPartId);
    }

    @Override
    public Observable<JsonElement> fetchQuestionnaireRaw(String sectionId) {
        return ExamAssistantClient.getInstance(context).syncUserSection(sectionId);
    }

    @Override
    public Observable<Questionnaire> fetchQuestionnaire(String projectId) {
        return QuestionnaireRepository.getInstance(context).fetchQuestionnaire(projectId);
    }

    @Override
    public Observable<Questionnaire.UserProject> submitQuestionnaire(String projectId, QuestionnaireUploadData uploadData) {
        return QuestionnaireRepository.getInstance(context).createUserProject(projectId, uploadData);
    }
}
