/*
 * Coordinates a phrase learning session. A PhraseLearnPresenter data helper decides which step
 * comes next and calls back into this class. Each callback resets all five sub-presenters, binds
 * the shared state bar and shows one sub-screen: self-test, listening, choice, hint, detail or
 * history, with detail and history sharing one sub-presenter. Button presses and routed events
 * become data helper actions, and boolean flags record which screen is up so the same button can
 * mean different things. Two sync tags gate the session: the normal tag must sync before learning
 * starts, and the quit tag must sync after results are saved, before the page closes.
 */
package com.solvilix.words.phrase.learning.thiz.presenter2;

import android.text.TextUtils;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.phrase.learning.choice.model.ChoiceModelImpl;
import com.solvilix.words.phrase.learning.choice.presenter.ChoicePresenterImpl;
import com.solvilix.words.phrase.learning.choice.view.ChoiceViewImpl;
import com.solvilix.words.phrase.learning.detail.model.DetailModelImpl;
import com.solvilix.words.phrase.learning.detail.presenter.DetailPresenterImpl;
import com.solvilix.words.phrase.learning.detail.view.DetailViewImpl;
import com.solvilix.words.phrase.learning.hint.model.HintModelImpl;
import com.solvilix.words.phrase.learning.hint.presenter.HintPresenter;
import com.solvilix.words.phrase.learning.hint.view.HintViewImpl;
import com.solvilix.words.phrase.learning.listening.model.ListeningModelImpl;
import com.solvilix.words.phrase.learning.listening.presenter.ListeningPresenterImpl;
import com.solvilix.words.phrase.learning.listening.view.ListeningViewImpl;
import com.solvilix.words.phrase.learning.selftest.model.SelftestModelImpl;
import com.solvilix.words.phrase.learning.selftest.presenter.SelftestPresenterImpl;
import com.solvilix.words.phrase.learning.selftest.view.SelftestViewImpl;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;
import com.solvilix.words.phrase.learning.thiz.data.PhraseResultHelper;
import com.solvilix.words.phrase.learning.thiz.event.ForgetEvent;
import com.solvilix.words.phrase.learning.thiz.event.QuitEvent;
import com.solvilix.words.phrase.learning.thiz.view2.PhraseView;
import com.solvilix.words.phrase.learning.thiz.model.PhraseModel;
import com.solvilix.words.phrase.learning.thiz.view.LearningView;

import java.util.List;

import rx.Subscription;

public class LearningPresenterImpl extends SBMvpPresenter<PhraseModel, LearningView>
        implements LearningPresenter {

    /**
     * These tag strings are sent through TagListener and matched back in the onTag methods, so
     * both sides must use the same values.
     */
    private final String normalTag = "tag_normal";
    private final String quitTag = "tag_when_quit";

    /**
     * Runs a sync for a tag. It must be non-null, because exitNormally and the quit route call it
     * directly.
     */
    private TagListener listener;

    /**
     * Handed to the data helper only when the normal tag sync succeeds.
     */
    private List<String> phraseIds;

    private PhraseLearnPresenter dataHelper;
    private PhraseModel model;
    private LearningView view;

    private SelftestPresenterImpl selftestPresenter;
    private SelftestViewImpl selftestView;
    private HintPresenter hintPresenter;
    private HintViewImpl hintView;
    private DetailPresenterImpl detailPresenter;
    private DetailViewImpl detailView;
    private ListeningPresenterImpl listeningPresenter;
    private ListeningViewImpl listeningView;
    private ChoicePresenterImpl choicePresenter;
    private ChoiceViewImpl choiceView;

    /**
     * Set by the known button and cleared when onNext redoes a history item; showHistory uses it
     * to decide whether the detail sliding view transitions in.
     */
    private boolean flagReplayed;
    /**
     * True only while a hint screen is up, because resetSubPresenters clears it; flagRecalled
     * marks that the first recall answer on that hint is still pending.
     */
    private boolean flagEchoed;
    private boolean flagRecalled;
    /**
     * flagDetailShown and flagAnswered are both true only on a history screen, and that
     * combination makes onNext redo instead of advance.
     */
    private boolean flagDetailShown;
    private boolean flagAnswered;

    public LearningPresenterImpl(TagListener tagListener, List<String> phraseIds) {
        this.listener = tagListener;
        this.phraseIds = phraseIds;
        // These callbacks read the model and view aliases set in onBind, so the helper must report
        // only after binding.
        this.dataHelper = new PhraseLearnPresenter(new PhraseLearnPresenter.PhraseLearningView() {
            @Override
            public PhraseModel getModel() {
                return LearningPresenterImpl.this.getModel();
            }

            @Override
            public void bindSubscription(Subscription subscription) {
                addSubscription(subscription);
            }

            @Override
            public void onStart() {
                // Once learning starts, the indicator is hidden and the first item is requested.
                view.hideIndicator();
                dataHelper.next();
            }

            @Override
            public void onEmpty() {
                view.finishRefresh();
            }

            @Override
            public void onLoadingStart() {
                view.showLoading();
            }

            @Override
            public void onLoadingEnd() {
                view.dismissLoading();
            }

            @Override
            public void onLoadFailed() {
                // A failed load moves on to the next phrase instead of surfacing an error.
                dataHelper.loadNextPhrase();
            }

            @Override
            public void onFinish() {
                view.finishRefresh();
            }

            @Override
            public void showSelftest(PhraseLearnPresenter.ItemSnapshot snapshot,
                                     PhraseLearnPresenter.CommonData commonData) {

                // Every show callback resets first, so only one sub-screen is visible and
                // flagAnswered and flagEchoed start out false.
                resetSubPresenters();

                view.bindState(LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));
                view.showPhraseMeaning("认识", "不认识");
                selftestPresenter.showPhrase(snapshot, commonData);
            }

            @Override
            public void showListening(PhraseLearnPresenter.ItemSnapshot snapshot, PhraseLearnPresenter.CommonData commonData) {

                resetSubPresenters();

                view.bindState(LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));
                view.showPhraseMeaning("听懂", "没听出来");
                listeningPresenter.onPhraseLoaded(snapshot, commonData);
            }

            @Override
            public void showChoice(PhraseLearnPresenter.ItemSnapshot snapshot,
                                   List<PhraseLearnPresenter.ChoiceItem> items,
                                   PhraseLearnPresenter.CommonData commonData) {

                resetSubPresenters();

                view.bindState(LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));
                // The bottom buttons stay disabled while choices are shown; the choice
                // sub-presenter handles the answer itself.
                view.setBottomEnabled(false);
                choicePresenter.showChoice(snapshot, items, commonData);
            }

            @Override
            public void showDetail(PhraseLearnPresenter.ItemSnapshot snapshot,
                                   PhraseLearnPresenter.CommonData commonData) {

                resetSubPresenters();

                view.toggleTransitionView(false, detailView.getSlidingView());
                view.bindState(LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));
                view.showReviewState();
                // On a fresh detail screen, flagDetailShown is false, so onNext advances with next
                // rather than redo.
                flagDetailShown = false;
                flagAnswered = true;
                detailPresenter.showWord(snapshot, commonData);
            }

            @Override
            public void showHint(PhraseLearnPresenter.ItemSnapshot snapshot, PhraseLearnPresenter.CommonData commonData, boolean incomplete) {

                resetSubPresenters();

                view.bindState(LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));
                view.showPhraseMeaning("想起来了", "没想起来");
                // With both flags on, the next recall result takes the hint branch as a first
                // answer.
                flagRecalled = true;

                flagEchoed = true;
                hintPresenter.showHint(snapshot, commonData, incomplete);
            }

            @Override
            public void showHistory(PhraseLearnPresenter.ItemSnapshot snapshot,
                                   PhraseLearnPresenter.CommonData commonData) {

                resetSubPresenters();

                // The detail sliding view transitions in only if the known button set flagReplayed
                // beforehand.
                view.toggleTransitionView(flagReplayed, detailView.getSlidingView());
                view.bindState(LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));
                view.showReviewState();
                // Marks a history screen, so the next onNext redoes the item.
                flagDetailShown = true;
                flagAnswered = true;
                detailPresenter.showReview(snapshot, commonData);
            }
        });
    }

    /**
     * Each sub-presenter gets its own model, a view created through this presenter, and this
     * presenter's host. hintView and detailView must exist before the listener and transition
     * below use them. The sub-presenters themselves are created only at the end.
     */
    @Override
    protected void onBind() {

        // SUB PRESENTER
        selftestPresenter = new SelftestPresenterImpl();
        selftestPresenter.setModel(new SelftestModelImpl());
        selftestView = createView(SelftestViewImpl.class);
        selftestPresenter.setView(selftestView);
        selftestPresenter.setHost(getHost());

        hintPresenter = new HintPresenter();
        hintPresenter.setModel(new HintModelImpl());
        hintView = createView(HintViewImpl.class);
        hintPresenter.setView(hintView);
        hintPresenter.setHost(getHost());

        detailPresenter = new DetailPresenterImpl();
        detailPresenter.setModel(new DetailModelImpl());
        detailView = createView(DetailViewImpl.class);
        detailPresenter.setView(detailView);
        detailPresenter.setHost(getHost());

        listeningPresenter = new ListeningPresenterImpl();
        listeningPresenter.setModel(new ListeningModelImpl());
        listeningView = createView(ListeningViewImpl.class);
        listeningPresenter.setView(listeningView);
        listeningPresenter.setHost(getHost());

        choicePresenter = new ChoicePresenterImpl();
        choicePresenter.setModel(new ChoiceModelImpl());
        choiceView = createView(ChoiceViewImpl.class);
        choicePresenter.setView(choiceView);
        choicePresenter.setHost(getHost());

        // alias
        model = getModel();
        // The data helper callbacks and the event listener read these aliases, and onUnbind nulls
        // them.
        view = getView(LearningView.class);

        view.setEventListener(new LearningEventListener() {

            @Override
            public void onKnown() {
                // Sets flagReplayed before asking the helper to undo, so a later showHistory sees
                // it.
                flagReplayed = true;
                dataHelper.undo();
            }

            // On a history screen both flags are true, so this clears flagReplayed and redoes; on
            // a detail screen or any other screen it advances.
            @Override
            public void onNext() {
                // 在进入DetailView前会设置flagDetailShown为false
                if (flagAnswered && flagDetailShown) {
                    flagReplayed = false;
                    dataHelper.redo();
                } else {
                    dataHelper.next();
                }
            }

            @Override
            public void onDontKnow() {
                // The don't-know button marks remember, the same helper action the PhraseView
                // route uses.
                dataHelper.markRemember();
            }

            @Override
            public void onRecallResult(boolean isHit) {

                // Example on a hint screen: a first miss reveals the first two hint sections and
                // clears flagRecalled. A hit after that marks remember, while a second miss
                // reveals all three sections and shows the review state. A hit as the first answer
                // marks forget. Outside a hint screen, a hit maps straight to forget and a miss to
                // remember.
                if (flagEchoed) {
                    if (isHit && flagRecalled) {
                        dataHelper.markForget();
                    }

                    if (!isHit && flagRecalled) {
                        hintView.setSectionVisibility(true, true, false);
                    }

                    if (isHit && !flagRecalled) {
                        dataHelper.markRemember();
                    }

                    // 不认识：线索区域全部显示
                    if (!isHit && !flagRecalled) {
                        hintView.setSectionVisibility(true, true, true);
                        view.showReviewState();
                    }

                    // Clearing this turns any further answer on the same hint into a second
                    // answer.
                    flagRecalled = false;

                } else {
                    if (isHit) {
                        dataHelper.markForget();
                    } else {
                        dataHelper.markRemember();
                    }
                }
            }
        });

        // This is the same sliding view that the detail and history callbacks toggle.
        view.setTransitionView(detailView.getSlidingView());

        // The ForgetEvent and PhraseView routes let other presenters trigger the same forget and
        // remember actions as the buttons.
        addRoute(new ForgetEvent() {
            @Override
            public Void create(Void aVoid) {
                dataHelper.markForget();
                return null;
            }
        });
        addRoute(new PhraseView() {
            @Override
            public Void create(Void aVoid) {
                dataHelper.markRemember();
                return null;
            }
        });

        addRoute(new QuitEvent() {
            @Override
            public Void create(Void aVoid) {
                // Quitting saves results first and shows loading while saving, then requests the
                // quit tag; that sync's success or failure both close the page.
                dataHelper.getResultHelper().finishSaving(new PhraseResultHelper.ResultCallback() {
                    @Override
                    public void onStart() {
                        view.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        // 完成退出动作后，请求到quit标志位
                        listener.onRequestTag(quitTag);
                    }
                });
                return null;
            }
        });

        // Sub-presenters are created only after routes and listeners are in place; onUnbind
        // destroys them in the same order.
        selftestPresenter.create();
        hintPresenter.create();
        detailPresenter.create();
        listeningPresenter.create();
        choicePresenter.create();
    }

    @Override
    protected void onUnbind() {
        selftestPresenter.destroy();
        hintPresenter.destroy();
        detailPresenter.destroy();
        listeningPresenter.destroy();
        choicePresenter.destroy();

        // Nulled so the callbacks hold no view or model after unbind.
        this.model = null;
        this.view = null;
    }

    @Override
    public void exitNormally() {
        // Starts the session: the host's sync for this tag reports back through onTagEnter,
        // onTagLeave or onTagResume.
        listener.onRequestTag(normalTag);
    }

    /**
     * Only flagAnswered and flagEchoed are reset here; flagRecalled, flagDetailShown and
     * flagReplayed are set by the show callbacks or the button handlers.
     */
    private void resetSubPresenters() {
        // 重置动作状态
        flagAnswered = false;
        flagEchoed = false;

        selftestPresenter.hideAndStop();
        hintPresenter.hideHint();
        detailPresenter.hideWord();
        listeningPresenter.hideListening();
        choicePresenter.hideChoice();
    }

    @Override
    public void onTagEnter(String tag) {
        // TextUtils.equals is null-safe, so a null or unknown tag is ignored.
        if (TextUtils.equals(tag, normalTag)) {
            view.startIndicator();
        } else if (TextUtils.equals(tag, quitTag)) {
            view.showLoading();
        }
    }

    @Override
    public void onTagLeave(String tag) {
        if (TextUtils.equals(tag, normalTag)) {
            // Learning starts only after the normal sync succeeds.
            dataHelper.startLearning(phraseIds);
        } else if (TextUtils.equals(tag, quitTag)) {
            view.closePage();
        }
    }

    @Override
    public void onTagResume(String tag) {
        if (TextUtils.equals(tag, normalTag)) {
            // After a failed normal sync, the retry action repeats exitNormally, which restarts
            // the sync cycle.
            view.setFailureListener(new SBMvpViewContract.FailureListener() {
                @Override
                public void onRetry() {
                    exitNormally();
                }
            });
            view.stopIndicator();
        } else if (TextUtils.equals(tag, quitTag)) {
            // A failed quit sync still closes the page, the same as the success path.
            view.closePage();
        }
    }
}
