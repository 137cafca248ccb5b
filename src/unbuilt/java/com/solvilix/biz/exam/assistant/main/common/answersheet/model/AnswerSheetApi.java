package com.solvilix.biz.exam.assistant.main.common.answersheet.model;

import com.google.renamedgson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.assistant.common.api.questionnaire.model.Questionnaire;
import com.solvilix.biz.exam.assistant.common.api.questionnaire.model.QuestionnaireUploadData;

import java.util.List;

import rx.c_2;

/**
 * 答题卡数据 api
 */
public interface AnswerSheetApi extends UserMvpModel {

    c_2<Section> fetchSection(String sectionId);

    c_2<UserExamPart> fetchUserExamPart(String examId, int queryingTimes);

    c_2<UserExamPart> fetchUserExamPartAt(String userExamPartId, int seconds, long checkPointTimestamp);

    c_2<List<SectionBrief>> fetchSectionBriefs(String examId, String type);

    /**
     * Gives the questionnaire as a raw JsonElement, where fetchQuestionnaire gives a parsed
     * Questionnaire.
     */
    c_2<JsonElement> fetchQuestionnaireRaw(String typeId);

    c_2<Questionnaire> fetchQuestionnaire(String typeId);

    c_2<Questionnaire.UserProject> submitQuestionnaire(String typeId, QuestionnaireUploadData uploadData);

}
