/*
 * Declares the answer sheet's data operations, each returned as an rx Observable: loading a
 * section by id, loading a questionnaire either as a typed object or as raw JSON, and submitting
 * filled-in questionnaire data.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;
import com.solvilix.biz.exam.training.sdk.Section;

import rx.Observable;

/**
 * 答题卡数据接口。
 */
public interface AnswerSheetModel extends UserMvpModel {

  // Section Methods

  Observable<Section> getSection(String sectionId);

  // Questionnaire Methods

  Observable<Questionnaire> getQuestionnaire(String questionnaireId);

  Observable<JsonElement> getQuestionnaireJson(String questionnaireId);

  Observable<Questionnaire.UserProject> submitQuestionnaire(String questionnaireId,
                                                   QuestionnaireUploadData data);
}
