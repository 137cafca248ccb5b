/*
 * Drives the screen that lists the user's wordbooks. On start it registers for events, fetches the
 * MineWordbookView plugin and gives it a component that turns each user action into navigation.
 * loadWordbooks zips the first page of three queries into a LoadedWordbooks and stores it in
 * loaded. The result is then delivered on the main thread, where it shows either the empty state
 * or the current book plus two lists. A QuotaEvent updates the current book's due date in place.
 * The shared loaded field backs getCurrentWordbook and the component's callbacks.
 */
package com.solvilix.words.wordbook.mine.presenter;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.LearnPlan;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.setting.learning.QuotaEvent;
import com.solvilix.words.wordbook.AdjustWordLearnPlanActivity;
import com.solvilix.words.wordbook.mine.model.WordbookPageApi;
import com.solvilix.words.wordbook.mine.model.WordbookPageApiImpl;
import com.solvilix.words.wordbook.mine.view.MineWordbookView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Description: 我的单词书界面
 */
public class WordbookMinePresenterImpl extends AbstractView<Releasable> implements WordbookMinePresenter {

    /**
     * Used only to start the plan-adjustment activity.
     */
    private Context context;
    /**
     * Result of the most recent successful load, replaced whole each time; null until the first
     * one.
     */
    private LoadedWordbooks loaded;
    /**
     * Holds the attached view plugin; it is null after onDestroy.
     */
    private MineWordbookView model;

    public WordbookMinePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    protected Releasable createModel() {
        // Goes through createApi so that a subclass can supply another model; loadWordbooks casts
        // getModel() to WordbookPageApi, so any override must return one.
        return createApi();
    }

    /**
     * 创建 Presenter 所需要的相关接口
     */
    protected WordbookPageApi createApi() {
        return new WordbookPageApiImpl();
    }

    @Override
    protected void onStart() {
        EventBusUtils.register(this);
        // The plugin must already be attached, which the hosting activity does before calling
        // start().
        model = getPlugin(MineWordbookView.class);
        model.setComponent(new WordbookMineView() {

            @Override
            public void onStartLearn() {
                // Passes null when no load has completed yet.
                model.openWordbookAll(getCurrentWordbook());
            }

            @Override
            public void onSelectWordbook(UserWordbook userWordbook) {
                model.openWordbookDetail(userWordbook);
            }

            @Override
            public void onResetLearn() {
                model.openWordbookDetail(getCurrentWordbook());
            }

            @Override
            public void onFilterUnfinished() {
                model.openMineList(false);
            }

            @Override
            public void onFilterFinished() {
                model.openMineList(true);
            }

            @Override
            public void onAdjustPlan() {
                // Reads loaded directly rather than through getCurrentWordbook, so it expects a
                // load to have completed.
                context.startActivity(AdjustWordLearnPlanActivity.createIntent(context, loaded.currentWordbook));
            }
        });
    }

    @Override
    protected void onDestroy() {
        model = null;
        EventBusUtils.unregister(this);
    }

    @Override
    public void loadWordbooks() {
        // zip emits only once all three first pages have arrived; if any of them fails, the
        // combined stream fails, onFailure runs and loaded is left unchanged.
        final Subscription loadingSubscription = Observable.zip(
                ((WordbookPageApi) getModel()).fetchPage(1),
                ((WordbookPageApi) getModel()).fetchUnfinishedPage(1),
                ((WordbookPageApi) getModel()).fetchFinishedPage(1),
                new Func3<UserWordbookPage, UserWordbookPage, UserWordbookPage, LoadedWordbooks>() {
                    @Override
                    public LoadedWordbooks call(UserWordbookPage active, UserWordbookPage unfinished, UserWordbookPage finished) {
                        // The last active book in the page wins; for example, with books A
                        // (inactive) and B (active) the current book is B, and if none is active
                        // it stays null.
                        LoadedWordbooks loaded = new LoadedWordbooks();
                        // A null objects list is treated as an empty page.
                        if (active.objects != null) {
                            for (UserWordbook userWordbook : active.objects) {
                                if (userWordbook.isActive) {
                                    loaded.currentWordbook = userWordbook;
                                }
                            }
                        }
                        if (unfinished.objects != null) {
                            loaded.unfinishedWordbooks.addAll(unfinished.objects);
                        }
                        if (finished.objects != null) {
                            loaded.finishedWordbooks.addAll(finished.objects);
                        }
                        return loaded;
                    }
                }
        ).doOnNext(new Action1() {
            @Override
            public void call(Object object) {
                setLoaded((LoadedWordbooks) object);
            }

            public void setLoaded(LoadedWordbooks loaded) {
                WordbookMinePresenterImpl.this.loaded = loaded;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler() {
            @Override
            public void onSuccess(Object object) {
                handleLoaded((LoadedWordbooks) object);
            }

            public void handleLoaded(LoadedWordbooks loaded) {
                super.onSuccess(loaded);
                // The empty state appears only when the current book is null and both lists are
                // empty; otherwise all three sections are shown, and the current book may still be
                // null.
                if (loaded.currentWordbook == null &&
                        loaded.unfinishedWordbooks.isEmpty() &&
                        loaded.finishedWordbooks.isEmpty()) {
                    model.setEmptyVisible(true);
                } else {
                    model.setEmptyVisible(false);
                    model.showCurrentWordbook(loaded.currentWordbook);
                    model.showMyWordbooks(loaded.unfinishedWordbooks);
                    model.showFinishedWordbooks(loaded.finishedWordbooks);
                }
            }

            @Override
            public void onFailure(RespException error) {
                // A failure only shows a toast; the screen and loaded keep their previous state.
                ErrorToaster.showErrorToast(error);
            }
        });
        // The subscription is handed to the base class for tracking.
        addSubscription(loadingSubscription);
    }

    public UserWordbook getCurrentWordbook() {
        return loaded == null ? null : loaded.currentWordbook;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(QuotaEvent event) {
        LearnPlan plan = event.getLearnPlan();
        // A null plan, or no loaded current book, is ignored. Otherwise only the due date of the
        // current book is updated in place, and that book is redrawn.
        if (plan != null && loaded != null && loaded.currentWordbook != null) {
            // The object is changed in place, so later reads through getCurrentWordbook also see
            // the new due date.
            loaded.currentWordbook.dueDate = plan.dueDate;
            model.showCurrentWordbook(loaded.currentWordbook);
        }
    }

    /**
     * One load's result; both lists start empty, so readers never see a null list.
     */
    private static class LoadedWordbooks {
        UserWordbook currentWordbook;
        List<UserWordbook> unfinishedWordbooks = new ArrayList<>();
        List<UserWordbook> finishedWordbooks = new ArrayList<>();
    }
}
