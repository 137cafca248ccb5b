package com.solvilix.biz.exam.training.training.thiz.answersheet.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.api.QuestionnaireApiManager;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;
import com.solvilix.biz.exam.training.sdk.Section;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The answer sheet's data from the exam and questionnaire apis. getQuestionnaireJson is called
 * with a section id once that section's answers are sent: it hands the section in, with no score
 * of the user's own, so that the server grades it from the answers.
 */
public class AnswerSheetModelImpl extends SBMvpModel implements AnswerSheetModel {

    @Override
    public Observable<Section> getSection(String sectionId) {
        return ExamTrainingApiManager.getInstance(context).fetchSection(sectionId);
    }

    @Override
    public Observable<Questionnaire> getQuestionnaire(String questionnaireId) {
        return QuestionnaireApiManager.getInstance(context).fetchQuestionnaire(questionnaireId);
    }

    @Override
    public Observable<JsonElement> getQuestionnaireJson(String sectionId) {
        Map<String, Float> noGrade = new HashMap<>();
        return ExamTrainingApiManager.getInstance(context).syncSectionGrade(sectionId, noGrade);
    }

    @Override
    public Observable<Questionnaire.UserProject> submitQuestionnaire(String questionnaireId,
                                                                   QuestionnaireUploadData data) {
        return QuestionnaireApiManager.getInstance(context).createUserProject(questionnaireId, data);
    }
}
