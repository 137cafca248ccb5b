/*
 * Contract for the analysis presenter, bound to ExamAnalysisModel and ExamAnalysisView: load
 * starts from exam metadata and an exam part id, and reload is a separate action each
 * implementation defines.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.exam.assistant.main.common.analysis.model.ExamAnalysisModel;
import com.solvilix.biz.exam.assistant.main.common.analysis.view.ExamAnalysisView;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

/**
 * 个人考试成绩分析
 */
public interface AnalysisPresenter extends PresenterContract<ExamAnalysisModel, ExamAnalysisView> {

    void load(ExamMetadata metadata, String examPartId);
    void reload();


}
