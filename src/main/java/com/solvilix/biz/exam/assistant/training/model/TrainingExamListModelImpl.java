package com.solvilix.biz.exam.assistant.training.model;

import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExam;

import java.util.List;

import rx.Observable;

/**
 * The user's practised articles of a book from the exam assistant api, by part type and status.
 */
public class TrainingExamListModelImpl extends SBMvpModel implements TrainingExamModel {

    @Override
    public Observable<List<TrainingExam>> getTrainingExams(String bookId, int mode, int status) {
        return ExamAssistantClient.getInstance(context).getUserSectionArticles(bookId, mode, status);
    }
}
