/*
 * Loads the word list of a vocabulary task and shows it through a nested summary presenter, whose
 * view is placed inside this screen's view. loadTask keeps the metadata, builds and starts the
 * summary presenter, and then triggers loadWords. loadWords takes the word ids from saved progress
 * when the model reports any, otherwise from the metadata, and hands them to the summary presenter
 * on the main thread. A failure shows an error toast, and the view's retry listener runs loadWords
 * again. onDetach clears the view and destroys the nested presenter.
 */
package com.solvilix.biz.elevator.task.knowledge.presenter;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.elevator.task.knowledge.model.KnowledgeModel;
import com.solvilix.biz.elevator.task.knowledge.view.KnowledgeView;
import com.solvilix.biz.elevator.task.summary.model.SummaryModelImpl;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryPresenter;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryPresenterImpl;
import com.solvilix.biz.elevator.task.summary.view.SummaryView;
import com.solvilix.biz.elevator.task.summary.view.SummaryViewImpl;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KnowledgePresenterImpl extends SBMvpPresenter<KnowledgeModel, KnowledgeView>
        implements KnowledgePresenter {

    private KnowledgeView view;
    private SummaryPresenterImpl summaryPresenter;
    private SummaryView summaryView;

    private TaskMetadata metadata;

    @Override
    protected void onAttach() {
        // The view is fetched on attach and set to null in onDetach, so it is only available
        // between those two points; loadTask and the result callbacks both use it.
        view = getView(KnowledgeView.class);
    }

    @Override
    public void loadTask(TaskMetadata metadata) {
        this.metadata = metadata;
        summaryPresenter = new SummaryPresenterImpl();
        summaryView = createView(SummaryViewImpl.class);
        // The summary view's root is inserted into the knowledge view's container, so the summary
        // list appears inside this screen.
        view.addContentView(summaryView.getRootView());

        summaryPresenter.setView(summaryView);
        summaryPresenter.setModel(new SummaryModelImpl());
        summaryPresenter.setHost(getHost());
        summaryPresenter.create();

        // The training id becomes the summary's source id, and the summary shows loading until the
        // word ids arrive.
        summaryView.setSourceId(metadata.getTrainingId());
        summaryView.setLoading(true);

        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                loadWords();
            }
        });
        loadWords();
    }

    /**
     * loadTask must have run first, because this method reads the metadata and summaryPresenter
     * set there. The retry listener calls it again with the same metadata.
     */
    private void loadWords() {

        boolean hasProgress = getModel().hasProgress(metadata.getTaskId(), metadata.getStageType());


        view.startIndicator();

        Observable<List<String>> observable;

        // 有进度时取进度中的单词列表，否则取任务自带的单词列表
        if (!hasProgress) {
            observable = Observable.just(metadata.getVocabularyList());
        } else {
            observable = getModel().getProgress(metadata.getTaskId(), metadata.getStageType())
                    .flatMap(new Func1<ProgressData, Observable<List<String>>>() {
                        @Override
                        public Observable<List<String>> call(ProgressData progressData) {
                            return Observable.just(progressData.wordList);
                        }
                    });
        }

        // Reading progress runs on the IO scheduler and results are delivered on the main thread,
        // where the views are touched. The subscription is registered through the base presenter's
        // addSubscription.
        addSubscription(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<String>>() {
                    @Override
                    public void onSuccess(List<String> ids) {
                        showWords(ids);
                    }

                    private void showWords(List<String> ids) {
                        view.hideIndicator();
                        summaryPresenter.loadSummary(ids, null, true);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        view.stopIndicator();
                        ErrorToaster.showErrorToast(e);
                    }
                }));

    }

    @Override
    protected void onDetach() {
        view = null;
        if (summaryPresenter != null) {
            summaryPresenter.destroy();
        }
    }
}
