/*
 * Coordinates the wordbook detail screen between the API model and the detail view. onStart must
 * run first: it registers for events, fetches the WordbookDetailView plugin and wires the click
 * and retry callbacks, and only after that can the load methods or unfavorite touch the view. Each
 * request runs on the io scheduler and is delivered on the Android main thread. On success it
 * updates the view; on failure it shows a failure indicator and an error toast. The fields
 * wordbookId, userWordbook and wordbook hold what was last loaded, and they are reused by retry,
 * unfavorite, the adjust-plan click and the QuotaEvent handler.
 */
package com.solvilix.words.wordbook.detail.presenter;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.LearnPlan;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.setting.learning.QuotaEvent;
import com.solvilix.words.wordbook.AdjustWordLearnPlanActivity;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.detail.api.WordbookDetailApi;
import com.solvilix.words.wordbook.detail.api.WordbookDetailApiImpl;
import com.solvilix.words.wordbook.detail.view.WordbookDetailView;

import rx.schedulers.Schedulers;

public class WordbookDetailPresenterImpl extends AbstractView<Releasable> implements WordbookDetailPresenter {

    private Context context;

    private WordbookDetailView view;

    /**
     * Set by both load methods and sent by unfavorite; it stays 0 until one of them runs.
     */
    private long wordbookId;
    /**
     * Set only by loadUserWordbook. Whether it is present decides whether retry reloads the user
     * copy or the plain book.
     */
    private UserWordbook userWordbook;
    /**
     * Stored only when loadUserWordbook succeeds, so the QuotaEvent handler can redraw with the
     * book's lists.
     */
    private Wordbook wordbook;

    /**
     * The context is kept to start the plan-adjust activity from the click listener.
     */
    public WordbookDetailPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    protected Releasable createModel() {
        return createApi();
    }

    /**
     * Subclasses can override this to supply another WordbookDetailApi; the load methods cast
     * getModel() to that type.
     */
    protected WordbookDetailApi createApi() {
        return new WordbookDetailApiImpl();
    }

    @Override
    protected void onStart() {
        EventBusUtils.register(this);
        view = getPlugin(WordbookDetailView.class);
        // Reset is routed straight back to the view. Adjust-plan opens the plan screen with the
        // user copy as held at click time, which is null if loadUserWordbook has not run.
        view.setComponent(new WordbookDetailActionListener() {
            @Override
            public void onResetClick() {
                view.navigateToReset();
            }

            @Override
            public void onAdjustPlanClick() {
                context.startActivity(AdjustWordLearnPlanActivity.createIntent(context, userWordbook));
            }
        });

        view.setRetryListener(new LoadingView2.FailureHandler() {
            @Override
            public void onFailureRetry() {
                // Retry repeats whichever load was used: the stored user copy if there is one,
                // otherwise the last id.
                if (userWordbook != null) {
                    loadUserWordbook(userWordbook);
                } else {
                    loadWordbook(wordbookId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        view = null;
        EventBusUtils.unregister(this);
    }

    @Override
    public void loadWordbook(long id) {
        // The id is stored before the request, so retry and unfavorite can use it even if the
        // fetch fails.
        wordbookId = id;
        // The indicator stays up until success hides it; a failure replaces it with the failure
        // indicator that the retry listener serves.
        view.showIndicator();
        addSubscription(((WordbookDetailApi) getModel()).getWordbook(id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Wordbook>() {
                    @Override
                    public void onSuccess(Wordbook wordbook) {
                        onWordbookLoaded(wordbook);
                    }

                    public void onWordbookLoaded(Wordbook wordbook) {
                        // Unlike the user-copy path, this does not store the book in the wordbook
                        // field, so QuotaEvent redraws are skipped after a plain load.
                        view.showWordbook(wordbook);
                        view.hideIndicator();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        view.showFailureIndicator();
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    @Override
    public void loadUserWordbook(final UserWordbook userWordbook) {
        // A null argument is ignored entirely: no state changes, no indicator, no request.
        if (userWordbook != null) {
            this.userWordbook = userWordbook;
            wordbookId = userWordbook.book.id;
            view.showIndicator();
            addSubscription(((WordbookDetailApi) getModel()).getWordbook(userWordbook.book.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<Wordbook>() {
                        @Override
                        public void onSuccess(Wordbook wordbook) {
                            onWordbookLoaded(wordbook);
                        }

                        public void onWordbookLoaded(Wordbook wordbook) {
                            WordbookDetailPresenterImpl.this.wordbook = wordbook;
                            // The user copy captured from the argument is shown together with the
                            // lists of the freshly fetched book.
                            view.showUserWordbook(userWordbook, wordbook.wordlists);
                            view.hideIndicator();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            view.showFailureIndicator();
                            ErrorToaster.showErrorToast(error);
                        }
                    }));
        }
    }

    @Override
    public void unfavorite() {
        view.showProgress();
        // Uses wordbookId, so it targets whichever book was loaded last by either load method.
        addSubscription(((WordbookDetailApi) getModel()).unfavorite(wordbookId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        onUnfavorited(jsonElement);
                    }

                    public void onUnfavorited(JsonElement jsonElement) {
                        // On success the progress is dismissed, a toast shown, and a
                        // WordbookSwitchEvent posted before the view leaves for the user's book
                        // list.
                        view.dismissProgress();
                        ErrorToaster.showToast("已取消收藏");
                        EventBusUtils.post(new WordbookSwitchEvent());
                        view.navigateToMine();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        view.dismissProgress();
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    // 学习计划调整后刷新预计完成日期
    public void onEventMainThread(QuotaEvent event) {
        LearnPlan learnPlan = event.getLearnPlan();
        // The due date is patched in place on the stored user copy. The view is redrawn only if a
        // fetched book is also held; otherwise the new date shows on the next showUserWordbook
        // with this object.
        if (learnPlan != null && userWordbook != null) {
            userWordbook.dueDate = learnPlan.dueDate;
            if (wordbook != null) {
                view.showUserWordbook(userWordbook, wordbook.wordlists);
            }
        }
    }
}
