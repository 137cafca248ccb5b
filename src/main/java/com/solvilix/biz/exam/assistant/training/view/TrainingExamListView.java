/*
 * Contract for one status tab. It exposes its root view for paging, one show method per status,
 * and two review openers. Article clicks are reported to a TrainingBookView listener.
 */
package com.solvilix.biz.exam.assistant.training.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExamInfo;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingBookView;

import java.util.List;

public interface TrainingExamListView extends SBMvpViewContract<TrainingBookView> {

    View getRootView();

    void showWrongExams(List<TrainingExamInfo> wrongExams);

    void showCorrectExams(List<TrainingExamInfo> correctExams);

    void showUnfinishedExams(List<TrainingExamInfo> unfinishedExams);

    /**
     * bookId here is the long book key that the presenter stored in loadExam.
     */
    void openListenReview(long bookId, String articleId);

    void openReaderReview(long bookId, String articleId);

}
