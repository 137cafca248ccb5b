package com.solvilix.biz.exam.assistant.main.common.analysis.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.training.sdk.Questionnaire;

import java.util.List;

import rx.Observable;

/**
 * Data source for the analysis screen, with one Observable per request. LoadExamAnalysisPresenter
 * feeds each SectionBrief id into getSection and each article's projectId into getQuestionnaire.
 */
public interface ExamAnalysisModel extends UserMvpModel {

    /**
     * 根据id，获取对应的examPart列表
     * 详见common.api.exam
     *
     * @param examId- 考试的id
     * @return observable<List<ExamPart>>- 考试部分的列表
     */
    Observable<List<ExamPart>> getExamParts(String examId);

    /**
     * 根据部分的id，获取部分的列表
     * 详见common.api.exam
     *
     * @param examId- 考试的id
     * @param partId- 考试部分的id
     * @return observable<List<SectionBrief>>- 获取部分的列表
     */
    Observable<List<SectionBrief>> getSectionBriefs(String examId, String partId);

    /**
     * 根据sectionId获取section
     * 详见common.api.exam
     *
     * @param sectionId- 考试部分里的具体练习部分的id
     * @return observable<Section>- 单个练习部分
     */
    Observable<Section> getSection(String sectionId);

    /**
     * 根据projectId获取questionnaire
     * 详见common.api.questionnaire
     *
     * @param projectId- 章节（article）对应问卷的project id
     * @return observable<Questionnaire>- 对应的问卷
     */
    Observable<Questionnaire> getQuestionnaire(String projectId);
}
