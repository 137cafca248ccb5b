/*
 * Presenter contract tying TrainingExamModel to TrainingExamListView, with one call to load a page
 * of exams for an exercise book and part type.
 */
package com.solvilix.biz.exam.assistant.training.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.exam.assistant.training.model.TrainingExamModel;
import com.solvilix.biz.exam.assistant.training.view.TrainingExamListView;

public interface TrainingExamPresenter extends PresenterContract<TrainingExamModel, TrainingExamListView>{
    void loadExam(String bookId, long exerciseBookId, int partType, int pageIndex, String examId);
}
