/*
 * Passes each analysis query straight through to a shared client. Exam parts, section briefs and
 * sections come from ExamAssistantClient, and questionnaires come from QuestionnaireRepository;
 * both are obtained on every call with getInstance(context). Nothing here adds scheduling, caching
 * or error mapping, so the code that subscribes decides threads and failure handling.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.model;

import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.questionnaire.repository.QuestionnaireRepository;
import com.solvilix.biz.exam.training.sdk.Questionnaire;

import java.util.List;

import rx.Observable;

/**
 * The analysis screen's data from the exam assistant and questionnaire apis.
 */
public class ExamAnalysisModelImpl extends SBMvpModel implements ExamAnalysisModel {

    @Override
    public Observable<List<ExamPart>> getExamParts(String examId) {
        return ExamAssistantClient.getInstance(context).getAllExamParts(examId);
    }

    @Override
    public Observable<List<SectionBrief>> getSectionBriefs(String examId, String partId) {
        // Makes the same brief-list call the section chooser makes, taking both the exam id and
        // the part id.
        return ExamAssistantClient.getInstance(context).getSectionBriefList(examId, partId);
    }

    @Override
    public Observable<Section> getSection(String sectionId) {
        return ExamAssistantClient.getInstance(context).getSection(sectionId);
    }

    @Override
    public Observable<Questionnaire> getQuestionnaire(String projectId) {
        return QuestionnaireRepository.getInstance(context).fetchQuestionnaire(projectId);
    }
}
