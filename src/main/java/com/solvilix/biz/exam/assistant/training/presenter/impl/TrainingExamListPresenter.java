/*
 * Loads and shows the training exams for one status tab. loadExam stores the highlight exam id,
 * the numeric book key and the mode. fetchExams then asks the model for flat exam rows, groups
 * them by exam id, and folds each group into one TrainingExamInfo that holds all of its articles.
 * The result goes to the view method that matches the status. Article clicks come back through
 * actionListener, which uses the stored mode and book key to open a listen or reader review.
 */
package com.solvilix.biz.exam.assistant.training.presenter.impl;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExam;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExamInfo;
import com.solvilix.biz.exam.assistant.training.model.TrainingExamModel;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingBookView;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingExamPresenter;
import com.solvilix.biz.exam.assistant.training.view.TrainingExamListView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;

public class TrainingExamListPresenter extends SBMvpPresenter<TrainingExamModel, TrainingExamListView> implements TrainingExamPresenter {

    // 单个状态的考试view
    private TrainingExamListView view;

    private String highlightExamId;
    /**
     * Holds the long bookKey from loadExam, not the string book id sent to the model; it is used
     * only for the review links.
     */
    private long bookId;
    private int mode;

    /**
     * Reads mode and bookId when the click happens, so it uses the values from the latest
     * loadExam. Any mode other than 1 or 2 does nothing.
     */
    private TrainingBookView actionListener = new TrainingBookView() {
        @Override
        public void showTrainingInfo(String exam_id, String articleId) {
            if (mode == 1) {
                view.openListenReview(bookId, articleId);
            } else if (mode == 2) {
                view.openReaderReview(bookId, articleId);
            }
        }
    };

    @Override
    protected void onCreate() {
        view = getView(TrainingExamListView.class);
        view.setEventListener(actionListener);
    }

    @Override
    public void loadExam(String bookId, final long bookKey, final int mode, final int status, final String highlightExamId) {
        // 记录下来，在真正fetch时候需要使用
        this.highlightExamId = highlightExamId;
        this.bookId = bookKey;
        this.mode = mode;
        fetchExams(bookId, mode, status);
    }

    /**
     * The String bookId parameter hides the long field of the same name, so the reduce step stores
     * the string id into each TrainingExamInfo.
     */
    private void fetchExams(String bookId, final int mode, final int status) {
        // 显示指示器
        view.startIndicator();

        // model会根据status返回某一个状态的考试列表
        addSubscription(getModel()
                .getTrainingExams(bookId, mode, status)
                .flatMap(new Func1<List<TrainingExam>, Observable<TrainingExam>>() {
                    @Override
                    public Observable<TrainingExam> call(List<TrainingExam> trainingExams) {
                        // Splits the single list emission into one emission per row. An empty list
                        // emits nothing, so toList later yields an empty list and the view shows
                        // its empty state.
                        return Observable.from(trainingExams);
                    }
                })
                .groupBy(new Func1<TrainingExam, String>() {
                    @Override
                    public String call(TrainingExam trainingExam) {
                        return trainingExam.exam.id;
                    }
                })
                .flatMap(new Func1<GroupedObservable<String, TrainingExam>, Observable<TrainingExamInfo>>() {
                    @Override
                    public Observable<TrainingExamInfo> call(GroupedObservable<String, TrainingExam> group) {
                        // A fresh seed is built for each group because this call runs once per
                        // group. The accumulator mutates and returns that same object. Scalar
                        // fields are overwritten by each row, so the last row's name and projectId
                        // win. The list fields grow in row order, so group E1 yields articleIds
                        // [a1, a2]. needHighLight uses StringUtils.equals, which also counts two
                        // nulls as equal.
                        return group.reduce(new TrainingExamInfo(), new Func2<TrainingExamInfo, TrainingExam, TrainingExamInfo>() {
                            @Override
                            public TrainingExamInfo call(TrainingExamInfo trainingExamInfo, TrainingExam exam) {
                                trainingExamInfo.bookId = bookId;
                                trainingExamInfo.examId = exam.exam.id;
                                trainingExamInfo.examName = exam.exam.name;
                                trainingExamInfo.articleIds.add(exam.articleId);
                                trainingExamInfo.projectId = exam.projectId;
                                trainingExamInfo.needHighLight = StringUtils.equals(exam.exam.id, highlightExamId);
                                trainingExamInfo.articleTitles.add(exam.articleTitle);
                                trainingExamInfo.userSectionArticles.add(exam.userSectionArticle);
                                trainingExamInfo.section.add(exam.section);
                                return trainingExamInfo;
                            }
                        }).last();
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<TrainingExamInfo>>() {
                    @Override
                    public void onSuccess(List<TrainingExamInfo> data) {
                        display(data);
                    }

                    private void display(List<TrainingExamInfo> data) {
                        // 给某一个状态的view展示考试列表数据
                        switch (status) {
                            case 0:
                                view.showCorrectExams(data);
                                break;
                            case 1:
                                view.showWrongExams(data);
                                break;
                            case 2:
                                view.showUnfinishedExams(data);
                                break;
                            default:
                                break;
                        }
                        view.hideIndicator();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A toast with the error message is shown only when ErrorToaster reports
                        // that it did not handle the error as a network error.
                        view.stopIndicator();
                        if (!ErrorToaster.handleNetworkError(error)) {
                            view.showToast(error.getMessage());
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Only the view reference is cleared here.
        this.view = null;
    }
}
