/*
 * Drives the home page start button and the offline sync progress area. The button state is a code
 * from 0 to 4, computed from saved stats and local per-user caches and drawn by the view event
 * controller. The same stored code decides what a tap does: start study, sync and then check in,
 * or open another way of learning. While the view is attached, it listens for local sync
 * broadcasts. Status codes become hint texts, progress values drive the bar, and stat events
 * trigger a fresh button state.
 */
package com.solvilix.words.export.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.bizframework.view.AbstractBizView;
import com.solvilix.bizframework.view.ViewPresenter;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.cview.LearningButtonHolder;
import com.solvilix.words.common.cview.OfflineProgressHolder;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.main.WordsCheckinActivity;
import com.solvilix.words.learning.study.StudyActivity;
import com.solvilix.words.learning.sync.service.receiver.SyncServiceReceiver;
import com.solvilix.words.misc.activity.LearningOtherWayActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class StartView extends AbstractBizView {

    // 0 无操作, 1 开始学习, 2 去打卡, 3 准备中, 4 学完了
    private int learningStatus;
    private LearningButtonHolder checkinView;
    private OfflineProgressHolder progressView;
    private ViewEventController viewEventController;

    public StartView(Context context) {
        // syncReceiver and syncListener are field initializers, so they are already set when this
        // constructor body runs after super.
        super(context);
        syncReceiver.setListener(syncListener);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");
        // The receiver is registered on attach and unregistered on detach, so each attached period
        // holds exactly one registration and a detached view gets no sync events.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, filter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
            }
        });

        checkinView = new LearningButtonHolder(view);
        progressView = new OfflineProgressHolder(view);
        // A tap casts the presenter to StartViewListener, so the presenter must already exist and
        // be of that type when the button is pressed.
        checkinView.setListener(new LearningButtonHolder.OnActionListener() {
            @Override
            public void onAction() {
                ((StartViewListener) presenter).onAction();
            }
        });
        // The controller must be created before refreshStatus, because refreshStatus calls it;
        // swapping these two lines would hit a null controller.
        viewEventController = new ViewEventControllerImpl();
        refreshStatus();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.layout_home_main_learning_learning_progress, null, false);
    }

    @Override
    public void onDestroy() {
        refreshStatus();
    }

    @Override
    protected ViewPresenter createPresenter() {
        return createListener();
    }

    /**
     * Stores the code before drawing it, so a later tap acts on the same value the button shows.
     */
    private void refreshStatus() {
        learningStatus = computeLearningStatus();
        viewEventController.updateButtonState(learningStatus);
    }

    protected StartViewListener createListener() {
        return new StartViewListenerImpl();
    }

    /**
     * Default presenter. It reads the stored learningStatus rather than recomputing it, so it acts
     * on whatever state refreshStatus last set.
     */
    class StartViewListenerImpl implements StartViewListener {

        @Override
        public void onAction() {
            // Only 1, 2 and 4 act. A 0 or a 3 does nothing, which matches the disabled button
            // shown for 3.
            switch (learningStatus) {
                case 1:
                    startStudy();
                    break;
                case 2:
                    syncAndCheckin();
                    break;
                case 4:
                    startOtherWay();
                    break;
                default:
                    break;
            }
        }
    }

    private void startCheckin() {
        context.startActivity(new Intent(context, WordsCheckinActivity.class));
    }

    /**
     * Finishes the current screen and then opens the account settings intent. The context must be
     * an Activity for the cast to succeed.
     */
    private void relogin() {
        ((Activity) context).finish();
        Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(context);
        context.startActivity(intent);
    }

    private void startStudy() {
        context.startActivity(StudyActivity.createIntent(context));
    }

    private void startOtherWay() {
        context.startActivity(LearningOtherWayActivity.createIntent(context));
    }

    /**
     * Uploads queued review ids, then opens check-in on success. Check-in also opens when nothing
     * was queued, because syncWordbookData then emits a single null. Failures show an error toast,
     * and an authentication failure leads to relogin.
     */
    private void syncAndCheckin() {
        syncWordbookData()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement data) {
                        onSyncSuccess(data);
                    }

                    private void onSyncSuccess(JsonElement data) {
                        startCheckin();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        ErrorToaster.showErrorToast(e);
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        relogin();
                    }
                });
    }

    /**
     * Maps saved stats to a button code. Null stats give 0. If numToday is 0 or less, the code is
     * 4 when today is finished and 3 otherwise. With numToday 20 and numPassed 20, the code is 2
     * if the stats are not synced and 3 if the check-in caches are not ready; if both are fine it
     * stays 0. With numToday 20 and numPassed 12, the code is 1 if the study caches are ready and
     * 3 otherwise.
     */
    public int computeLearningStatus() {
        Stats stats = StatsPrefs.getStats(context);
        int status = 0;
        if (stats != null) {
            if (stats.numToday <= 0) {
                status = hasFinishedToday() ? 4 : 3;
            } else if (stats.numToday == stats.numPassed) {
                // 今天的单词已经学完，仍需判断打卡前的状态
                if (!isStatsSynced()) {
                    status = 2;
                } else if (!canStartCheckin()) {
                    status = 3;
                }
            } else {
                status = canStartStudy() ? 1 : 3;
            }
        }
        return status;
    }

    /**
     * Study needs both today's review cache and the review files for the current user's id.
     */
    private Boolean canStartStudy() {
        return TodayReviewCache.getInstance().exists(UserStore.getUser(context).userId)
                && ReviewCache.getInstance().hasFiles(UserStore.getUser(context).userId);
    }

    /**
     * Check-in needs learned-word tests and the review files for the current user's id.
     */
    private Boolean canStartCheckin() {
        return LearnedWordsCache.getInstance().hasTests(UserStore.getUser(context).userId)
                && ReviewCache.getInstance().hasFiles(UserStore.getUser(context).userId);
    }

    /**
     * Reads the checked flag through the application context, not the view's context.
     */
    public Boolean isStatsSynced() {
        return StatsPrefs.isChecked(AppContextHolder.getContext());
    }

    /**
     * Used only when today has no words, to choose between 4 and 3.
     */
    private Boolean hasFinishedToday() {
        return TodayReviewCache.getInstance().isEmpty3(UserStore.getUser(context).userId);
    }

    interface StartViewListener extends ViewPresenter {
        void onAction();
    }

    public class ViewEventControllerImpl implements ViewEventController {

        /**
         * Shows the bar on a scale of 0 to 100 and reveals the learning button once progress is
         * above 0. Only a value of exactly 100 starts a two-second timer, delivered on the main
         * thread, that hides the whole progress area.
         */
        @Override
        public void updateProgress(int currentProgress) {
            progressView.setRootVisible(true);
            progressView.setProgressVisible(true);
            progressView.setProgress(currentProgress, 100);

            if (currentProgress > 0) {
                checkinView.setLearningVisible(true);
            }
            if (currentProgress == 100) {
                rx.Observable.timer(2L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                onProgressDelayed(tick);
                            }

                            private void onProgressDelayed(Long tick) {
                                progressView.setRootVisible(false);
                            }
                        });
            }
        }

        /**
         * Picks the hint text, then shows the hint in place of the bar. On success the two-second
         * timer is started before the show below runs, but it fires later, so the area ends up
         * hidden.
         */
        @Override
        public void updateStatus(ProgressStatus status) {
            String displayMessage = null;
            switch (status) {
                case SYNC_DATA_IN_PROGRESS:
                    displayMessage = "正在同步...";
                    break;
                case SYNC_DATA_FAILURE:
                    displayMessage = "同步失败";
                    break;
                case SYNC_DATA_SUCCESS:
                    displayMessage = "同步完成";
                    rx.Observable.timer(2L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long tick) {
                                    onProgressDelayed(tick);
                                }

                                private void onProgressDelayed(Long tick) {
                                    progressView.setRootVisible(false);
                                }
                            });
                    break;
                default:
                    break;
            }
            progressView.setRootVisible(true);
            progressView.setProgressVisible(false);
            progressView.setHintVisible(true);
            progressView.setHintText(displayMessage);
        }

        /**
         * Takes the same codes as learningStatus. A 0 or an unknown code leaves the button's
         * enabled state and text unchanged.
         */
        @Override
        public void updateButtonState(int learnQuery) {
            switch (learnQuery) {
                case 1:
                    checkinView.setButtonEnabled(true);
                    checkinView.setButtonText("开始学习");
                    break;
                case 2:
                    checkinView.setButtonEnabled(true);
                    checkinView.setButtonText("去打卡");
                    break;
                case 3:
                    checkinView.setButtonEnabled(false);
                    checkinView.setButtonText("准备中");
                    break;
                case 4:
                    checkinView.setButtonEnabled(true);
                    checkinView.setButtonText("学完了");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps what the view draws separate from where events come from, namely the sync listener and
     * refreshStatus.
     */
    interface ViewEventController {
        void updateProgress(int currentProgress);

        void updateStatus(ProgressStatus status);

        void updateButtonState(int collentSyncedState);

        enum ProgressStatus {
            SYNC_DATA_IN_PROGRESS,
            SYNC_DATA_FAILURE,
            SYNC_DATA_SUCCESS
        }
    }

    /**
     * Receives the sync broadcasts registered while the view is attached and forwards them to
     * syncListener.
     */
    private SyncServiceReceiver syncReceiver = new SyncServiceReceiver();

    /**
     * Maps receiver status codes to display states: 1 is in progress, 2 is success, and -6, -5,
     * -2, -1 and 0 are failure.
     */
    private SyncServiceReceiver.SyncListener syncListener = new SyncServiceReceiver.SyncListener() {
        @Override
        public void onStatus(int status) {
            ViewEventController.ProgressStatus displayStatus = null;
            switch (status) {
                case 1:
                    displayStatus = ViewEventController.ProgressStatus.SYNC_DATA_IN_PROGRESS;
                    break;
                case 2:
                    displayStatus = ViewEventController.ProgressStatus.SYNC_DATA_SUCCESS;
                    break;
                case -6:
                case -5:
                case -2:
                case -1:
                case 0:
                    if (progressView.getView() != null) {
                        displayStatus = ViewEventController.ProgressStatus.SYNC_DATA_FAILURE;
                    }
                    break;
                default:
                    break;
            }
            // Events are dropped until both the controller and the progress root view exist.
            if (viewEventController != null && progressView.getView() != null) {
                viewEventController.updateStatus(displayStatus);
            }
        }

        // A stat event recomputes the button code and redraws it.
        @Override
        public void onStat() {
            refreshStatus();
        }

        @Override
        public void onProgress(int progress) {
            if (viewEventController != null && progressView.getView() != null) {
                viewEventController.updateProgress(progress);
            }
        }
    };

    /**
     * Returns a single null when the current user has no queued review ids, so subscribers still
     * get one onNext. Otherwise it posts the ids, and when the response arrives it removes from
     * the queue the list that was sent.
     */
    public rx.Observable<JsonElement> syncWordbookData() {
        final List ids = ReviewSyncCache.getInstance().getAll(UserStore.getUser(context).userId);
        if (ids == null || ids.isEmpty()) {
            return rx.Observable.just((JsonElement) null);
        }
        return BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .syncReview(ids)
                .doOnNext(new rx.functions.Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement data) {
                        removeSyncedIds(data);
                    }

                    private void removeSyncedIds(JsonElement data) {
                        ReviewSyncCache.getInstance().remove(UserStore.getUser(context).userId, ids);
                    }
                });
    }
}
