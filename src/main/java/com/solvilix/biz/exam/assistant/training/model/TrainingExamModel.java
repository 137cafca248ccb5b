/*
 * Declares the training exam data source: one Rx stream that emits the list of exams for a given
 * book id, mode and status.
 */
package com.solvilix.biz.exam.assistant.training.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExam;

import java.util.List;

import rx.Observable;

public interface TrainingExamModel extends UserMvpModel {

    Observable<List<TrainingExam>> getTrainingExams(String bookId, int mode, int status);

}
