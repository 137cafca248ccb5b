/*
 * Declares the answer-sheet data operations as RxJava Observables. They fetch a section, the
 * user's exam part (by exam with a query count, or by part id at a time offset and checkpoint) and
 * section briefs of a type. They also fetch a questionnaire as raw JSON or as a parsed object, and
 * submit questionnaire answers.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;

import java.util.List;

import rx.Observable;

/**
 * 答题卡数据 api
 */
public interface AnswerSheetApi extends UserMvpModel {

    Observable<Section> fetchSection(String sectionId);

    Observable<UserExamPart> fetchUserExamPart(String examId, int queryingTimes);

    /**
     * Addresses the part directly by its id instead of by exam.
     */
    Observable<UserExamPart> fetchUserExamPartAt(String userExamPartId, int seconds, long checkPointTimestamp);

    Observable<List<SectionBrief>> fetchSectionBriefs(String examId, String type);

    /**
     * Returns the unparsed Gson tree for the same typeId that fetchQuestionnaire maps into an
     * object.
     */
    Observable<JsonElement> fetchQuestionnaireRaw(String typeId);

    Observable<Questionnaire> fetchQuestionnaire(String typeId);

    Observable<Questionnaire.UserProject> submitQuestionnaire(String typeId, QuestionnaireUploadData uploadData);

}
