/*
 * Drives the word-study screen. It loads the wordbook cover and settings, fetches the check-in
 * date, runs a check-in sync when the model asks for one and turns model stats into the progress
 * the view shows. start() registers WordStudyCallback, which the activity fires on resume, plus
 * progress, stats and sync-status routes that the activity's broadcast listener finds by class.
 * checkinInProgress and syncInProgress stop fetchCheckin from starting while a fetch or check-in
 * sync is running. Requests subscribe on the io scheduler and deliver on the main thread.
 */
package com.solvilix.words.learning.wordstudy.presenter;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.home.main.standard.view.learning.LearningView;
import com.solvilix.words.home.thiz.helper.DataInitializer;
import com.solvilix.words.home.thiz.helper.PushTokenSync;
import com.solvilix.words.home.thiz.event.HomeRefreshEvent;
import com.solvilix.words.home.thiz.route.MineRoute;
import com.solvilix.words.home.thiz.route.StatsRoute;
import com.solvilix.words.home.thiz.route.SyncRoute;
import com.solvilix.words.home.thiz.route.TabChangeRoute;
import com.solvilix.words.home.thiz.route.UpdateSyncStatusRoute;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.learning.constant.LearningConstants;
import com.solvilix.words.learning.wordstudy.WordStudyCallback;
import com.solvilix.words.learning.wordstudy.model.WordStudyModel;
import com.solvilix.words.learning.wordstudy.view.WordStudyView;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class WordStudyPresenterImpl extends SBMvpPresenter<WordStudyModel, WordStudyView>
        implements WordStudyPresenter {
    /**
     * Filled from getModel() and getView() in onCreate and nulled in onDestroy, so code using them
     * depends on onCreate having run.
     */
    private WordStudyModel model;
    private WordStudyView view;
    /**
     * Kept from fetchCheckin's result until checkIn's sync finishes and passes it to
     * saveLastSelection.
     */
    private String sessionDate;

    /**
     * Runs the check-in sync that checkIn starts and is reset in onDestroy. remindManager gets
     * channel registrations from subscribeWords and has its sync cancelled there too.
     */
    private DataInitializer checkinManager = new DataInitializer();
    private PushTokenSync remindManager = new PushTokenSync();

    /**
     * Set while fetchCheckin's request is pending and cleared in its success, failure and
     * auth-failure handlers.
     */
    private boolean checkinInProgress = false;
    /**
     * True from checkIn until onSyncDone, onAuthFailed or onInitNeeded. While it is set,
     * fetchCheckin returns early and the reload route skips updateStats.
     */
    private boolean syncInProgress = false;

    /**
     * Any positive value refreshes stats, and exactly 100 also schedules finishRefresh 2 seconds
     * later on the main thread. A value of 0 only updates the progress display.
     */
    private TabChangeRoute progressListener = new TabChangeRoute() {
        @Override
        public Void create(Integer current) {
            view.showProgress(current);
            // 收到进度时更新状态
            if (current > 0) {
                updateStats();
            }
            if (current == 100) {
                addSubscription(rx.Observable.timer(2L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                view.finishRefresh();
                            }
                        }));
            }
            return null;
        }
    };

    private StatsRoute syncListener = new StatsRoute() {
        @Override
        public Void create(Void aVoid) {
            updateStats();
            return null;
        }
    };

    /**
     * 同步事务的状态
     */
    private UpdateSyncStatusRoute syncStatusRoute = new UpdateSyncStatusRoute() {
        @Override
        public Void create(Status status) {
            // Turns the mapped status into hint text. Only success also ends the refresh, 2
            // seconds later.
            String text = null;
            switch (status) {
                case SYNC_DATA_IN_PROGRESS:
                    text = "正在同步...";
                    break;
                case SYNC_DATA_SUCCESS:
                    text = "同步完成";
                    addSubscription(rx.Observable.timer(2L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    view.finishRefresh();
                                }
                            }));
                    break;
                case SYNC_DATA_FAILURE:
                    text = "同步失败";
                    break;
            }
            view.showProgressHint(text);
            return null;
        }
    };

    @Override
    protected void onCreate() {
        model = getModel();
        // onCreate only wires the listener and EventBus. Loading starts later, through start() and
        // the reload route.
        view = getView(WordStudyView.class);

        // 设置事件监听
        view.setEventListener(new WordStudyEventListener() {
            @Override
            public void refreshData() {
                view.showLoading();
                // A manual refresh fetches word progress first and forces a sync through
                // SyncRoute.startSync only on success.
                addSubscription(model.fetchWordsProgress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement data) {
                                view.dismissLoading();
                                getRoute(SyncRoute.class).startSync();
                            }

                            @Override
                            public void onFailure(RespException error) {
                                view.dismissLoading();
                                // An isDataError401 error shows just its message. Every other
                                // error goes through showErrorToast.
                                if (isDataError401(error)) {
                                    ErrorToaster.showToast(error.getMessage());
                                } else {
                                    ErrorToaster.showErrorToast(error);
                                }
                            }
                        }));
            }

            @Override
            public void resetProgress() {
                view.showLoading();
                // Opens check-in once pending words are fetched. Unlike refreshData, an
                // authentication failure closes the screen.
                addSubscription(model.fetchPendingWords()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement data) {
                                view.dismissLoading();
                                view.openCheckin();
                            }

                            @Override
                            public void onFailure(RespException error) {
                                view.dismissLoading();
                                ErrorToaster.showErrorToast(error);
                            }

                            @Override
                            public void onAuthenticationFailure() {
                                // 认证失败时关闭界面
                                view.dismissLoading();
                                view.close();
                            }
                        }));
            }

            @Override
            public void loadWordbookCover() {
                // The qualifier is required: an unqualified call here would resolve to this
                // listener method itself and recurse, instead of reaching the presenter's private
                // loader.
                WordStudyPresenterImpl.this.loadWordbookCover();
            }

            @Override
            public void reloadStudy() {
                // Goes through the registered route, so it performs the same reload as the
                // activity's onResume.
                getRoute(WordStudyCallback.class).create(null);
            }

            @Override
            public void onDismiss() {
                view.openStudy();
            }
        });
        // Needed for onEventMainThread to receive HomeRefreshEvent; onDestroy unregisters it.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the check-in sync and push registration before the model and view references are
        // dropped.
        checkinManager.reset();
        remindManager.cancelSync();
        EventBusUtils.unregister(this);
        model = null;
        view = null;
    }

    @Override
    public void start() {
        // The loading state is shown once. The loading itself is done by the route below whenever
        // the activity resumes or reloadStudy fires.
        view.showDataLoading();
        registerRoute(new WordStudyCallback() {
            @Override
            public Void create(Void aVoid) {
                // 加载词书和 bdc 设置
                loadWordbookCover();
                loadBdcSetting();

                // The shared flag is cleared as soon as the reload is issued, before any of its
                // requests complete.
                LearningConstants.needRefresh = false;

                // 获取打卡信息
                fetchCheckin();

                // During a check-in sync, stats are not read here. Values arriving through
                // progressListener still refresh them.
                if (!syncInProgress) {
                    updateStats();
                }
                return null;
            }
        });

        // Registering these lets the activity's broadcast listener reach the presenter via
        // getRoute.
        registerRoute(progressListener);
        registerRoute(syncListener);
        registerRoute(syncStatusRoute);
    }

    private void loadWordbookCover() {
        addSubscription(getModel().fetchWordbookPage()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UserWordbookPage>() {
                    @Override
                    public void onStart() {
                        view.showBookCover();
                    }

                    @Override
                    public void onSuccess(UserWordbookPage data) {
                        // Only the first wordbook's large cover is loaded. A null page, null list
                        // or empty list leaves the view as onStart left it.
                        if (data != null && data.objects != null && !data.objects.isEmpty()) {
                            view.loadBookCover(data.objects.get(0).book.largeCoverUrl);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        view.showBookRetry();
                        // If handleNetworkError returns false, the error was not handled there, so
                        // its message is toasted.
                        if (!ErrorToaster.handleNetworkError(error)) {
                            ErrorToaster.showToast(error.getMessage());
                        }
                    }
                }));
    }

    private void loadBdcSetting() {
        addSubscription(getModel().fetchBdcSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting data) {
                        // Only success is handled here. The setting is stored through the model
                        // and no failure handler is overridden.
                        getModel().saveBdcSetting(data);
                    }
                }));
    }

    private void checkIn() {
        // Set before the sync starts so that a fetchCheckin arriving meanwhile returns early. Each
        // of the three outcome callbacks clears it.
        syncInProgress = true;
        // 使用状态回调
        checkinManager.start(new DataInitializer.InitCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSyncDone() {
                syncInProgress = false;
                // After the sync, the session date is saved, stats are reset, a regular sync
                // starts via SyncRoute.create and MineRoute.create runs.
                model.saveLastSelection(sessionDate);
                model.resetStats();
                getRoute(SyncRoute.class).create(null);
                getRoute(MineRoute.class).create(null);
            }

            @Override
            public void onAuthFailed() {
                // Auth failure and a needed init only release the flag. No sync or route call
                // follows.
                syncInProgress = false;
            }

            @Override
            public void onInitNeeded() {
                syncInProgress = false;
            }
        });
    }


    /**
     * 更新页面上显示的学习进度
     */
    private void updateStats() {
        Stats stats = model.getStats();
        if (stats != null) {
            LearningView.Progress progress = new LearningView.Progress();
            // Filled from numNew, numToday, numToday - numPassed and numTotal. For example,
            // numToday 20 and numPassed 12 give questionIndex 8.
            progress.sentenceIndex = stats.numNew;
            progress.paragraphIndex = stats.numToday;
            progress.questionIndex = stats.numToday - stats.numPassed;
            progress.stepIndex = stats.numTotal;

            // With nothing today, count is 4 if words are pending, else 3. With today unfinished,
            // it is 1 if learning is paused, else 3. With today fully passed, it is 2 until stats
            // are ready, then 5 if paused, else 3. For example, numToday 20, numPassed 20 and
            // stats not ready give 2.
            if (stats.numToday <= 0) {
                if (model.isWordsPending()) {
                    progress.count = 4;
                } else {
                    progress.count = 3;
                }
            } else if (stats.numToday != stats.numPassed) {
                if (model.isLearningPaused()) {
                    progress.count = 1;
                } else {
                    progress.count = 3;
                }
            } else {
                if (!model.isStatsReady()) {
                    progress.count = 2;
                } else if (model.isLearningPaused()) {
                    progress.count = 5;
                } else {
                    progress.count = 3;
                }
            }

            view.showLearningState(progress);
        }
    }

    private void fetchCheckin() {

        // Repeated resumes or HomeRefreshEvents while a fetch or check-in runs are dropped, not
        // queued.
        if (syncInProgress || checkinInProgress) {
            return;
        }
        // Set only after the guard, so any further call while this request is pending returns
        // early.
        checkinInProgress = true;
        addSubscription(model.fetchCheckinDate()
                .doOnNext(new rx.functions.Action1<CheckinDate>() {
                    @Override
                    public void call(CheckinDate checkinDate) {
                        subscribeWords(checkinDate.channels);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<CheckinDate>() {
                    @Override
                    public void onSuccess(CheckinDate data) {
                        // A session date the model has a saved value for triggers a check-in sync.
                        // Otherwise a regular sync starts at once through SyncRoute.create.
                        if (model.hasSavedValue(data.sessionDate)) {
                            sessionDate = data.sessionDate;
                            checkIn();
                        } else {
                            // 直接开始同步
                            getRoute(SyncRoute.class).create(null);
                        }
                        // Cleared only after checkIn has set syncInProgress, so no gap opens in
                        // which neither flag blocks fetchCheckin.
                        checkinInProgress = false;
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!ErrorToaster.handleNetworkError(error)) {
                            ErrorToaster.showToast(error.getMessage());
                        }

                        // If SessionDates reports a new session today, local stats are shown and a
                        // sync starts despite the failure. Otherwise the view offers retry.
                        if (SessionDates.isNewSessionToday(AppContextHolder.getContext())) {
                            updateStats();
                            getRoute(SyncRoute.class).create(null);
                        } else {
                            // 显示重试的按钮
                            view.showRetry();
                        }
                        checkinInProgress = false;
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        // 认证失败时关闭界面
                        checkinInProgress = false;
                        view.close();
                    }
                }));
    }

    private void subscribeWords(final String[] words) {
        // 设置提醒
        if (words != null && words.length > 0) {
            // A null or empty channel array sends no remind request. If the remind setting is
            // disabled, no channel is registered for push.
            addSubscription(model.fetchCheckinRemind()
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<CheckinRemind>() {
                        @Override
                        public void onSuccess(CheckinRemind data) {
                            if (!data.disabled) {
                                for (String word : words) {
                                    remindManager.registerPush(word);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * 收到事件后重新获取打卡信息
     */
    public void onEventMainThread(HomeRefreshEvent event) {
        // EventBus calls this on the main thread, by the onEventMainThread name. It is subject to
        // fetchCheckin's in-progress guard like any other call.
        fetchCheckin();
    }
}
