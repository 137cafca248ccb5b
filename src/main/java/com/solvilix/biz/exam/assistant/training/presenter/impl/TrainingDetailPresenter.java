/*
 * Drives the three-page training detail screen. onCreate builds three list presenters, each with
 * its own list view and model. It gives the detail view a finder that maps page positions 0, 1 and
 * 2 to the root views of the wrong, correct and unfinished lists. loadDetail sends one request to
 * all three presenters, each with its own status code, so page position and status code differ.
 * loadDetail and onDestroy rely on onCreate having already built the presenters.
 */
package com.solvilix.biz.exam.assistant.training.presenter.impl;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.assistant.training.model.TrainingExamListModelImpl;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingExamPresenter;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingViewFinder;
import com.solvilix.biz.exam.assistant.training.view.TrainingDetailView;
import com.solvilix.biz.exam.assistant.training.view.TrainingExamListView;
import com.solvilix.biz.exam.assistant.training.view.impl.TrainingExamListViewImpl;

public class TrainingDetailPresenter extends SBMvpPresenter<UserMvpModel, TrainingDetailView> implements com.solvilix.biz.exam.assistant.training.presenter.TrainingDetailPresenter {

    // MVP view
    private TrainingDetailView detailView;

    // 三种状态的列表view
    private TrainingExamListView examListView1;
    private TrainingExamListView examListView2;
    private TrainingExamListView examListView3;

    // 每种状态配一个presenter
    private TrainingExamListPresenter examListPresenter1;
    private TrainingExamListPresenter examListPresenter2;
    private TrainingExamListPresenter examListPresenter3;

    // 给TrainingDetailView的事件集合
    private TrainingViewFinder pageProvider = new TrainingViewFinder() {
        @Override
        public View findViewById(int position) {
            // Stays null for any position outside 0 to 2, and also when that position's list view
            // has not been created yet.
            View rootView = null;

            // 点状态position用于确定三种DetailView中的某种, 实际上检查TrainingDetailView里的PagerAdatper
            // 可知, (0,1,2) ~ (做错,做对,没做) 不能改
            switch (position) {
                // 做错的
                case 0:
                    rootView = rootViewOf(examListView1);
                    break;
                // 做对的
                case 1:
                    rootView = rootViewOf(examListView2);
                    break;
                // 没做的
                case 2:
                    rootView = rootViewOf(examListView3);
                    break;
                default:
                    break;
            }
            return rootView;
        }

        // Returns null for a missing list view, so a lookup made before onCreate assigns the list
        // views gives no page instead of throwing.
        private View rootViewOf(TrainingExamListView views) {
            View result = null;
            if (views != null) {
                result = views.getRootView();
            }
            return result;
        }
    };

    @Override
    protected void onCreate() {
        // The finder is attached before the list views exist; rootViewOf covers any page lookup
        // made in that window.
        detailView = getView(TrainingDetailView.class);
        detailView.setEventListener(pageProvider);

        // 做错的部分
        examListView1 = createView(TrainingExamListViewImpl.class);
        // For each tab, view, model and host are set before create(), because the list presenter's
        // onCreate reads its view back with getView and attaches its click listener.
        examListPresenter1 = new TrainingExamListPresenter();
        examListPresenter1.setView(examListView1);
        examListPresenter1.setModel(new TrainingExamListModelImpl());
        examListPresenter1.setHost(getHost());
        examListPresenter1.create();

        // 做对的部分
        examListView2 = createView(TrainingExamListViewImpl.class);
        examListPresenter2 = new TrainingExamListPresenter();
        examListPresenter2.setView(examListView2);
        examListPresenter2.setModel(new TrainingExamListModelImpl());
        examListPresenter2.setHost(getHost());
        examListPresenter2.create();

        // 没做的
        examListView3 = createView(TrainingExamListViewImpl.class);
        examListPresenter3 = new TrainingExamListPresenter();
        examListPresenter3.setView(examListView3);
        examListPresenter3.setModel(new TrainingExamListModelImpl());
        examListPresenter3.setHost(getHost());
        examListPresenter3.create();
    }

    /**
     * Status codes do not follow page order. Page 0 (wrong) loads status 1, page 1 (correct) loads
     * status 0, and page 2 (unfinished) loads status 2. Each list presenter picks its show method
     * from its status, so every presenter must keep the status paired with its page as written
     * here.
     */
    @Override
    public void loadDetail(String bookId, long learningId, int mode, String highlightExamId) {
        // 做错的
        examListPresenter1.loadExam(bookId, learningId, mode, 1, highlightExamId);
        // 做对的
        examListPresenter2.loadExam(bookId, learningId, mode, 0, highlightExamId);
        // 没做的
        examListPresenter3.loadExam(bookId, learningId, mode, 2, highlightExamId);
    }

    /**
     * Destroys all three child presenters after dropping the detail view. The list view fields are
     * left set.
     */
    @Override
    protected void onDestroy() {
        this.detailView = null;
        examListPresenter1.destroy();
        examListPresenter2.destroy();
        examListPresenter3.destroy();
    }
}
