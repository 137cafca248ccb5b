/*
 * Runs one word-review session: it picks the next word, works out which review step that word
 * needs, and shows that step through one of seven sub-controllers. onStart attaches each
 * sub-controller to a view plugin, registers this class as its listener and creates a state
 * machine in IdleState. showProgress then builds the session for the review type and calls
 * onRecognize. onRecognize fetches the next item, turns its level data into a result code and a
 * signal, resets and dispatches the state machine, and showState activates the matching sub-view.
 * Sub-controller callbacks record timed results or send further signals through onSignal, and
 * result code 6 polls the model every 500 ms before moving on.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.LearningRecordWithSelection;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.constant.ReviewStatusResolver;
import com.solvilix.words.learning.constant.Result;
import com.solvilix.words.learning.constant.ReviewType;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningPageView;
import com.solvilix.words.learning.main.fsm.CheckinState;
import com.solvilix.words.learning.main.fsm.ChoiceFinishState;
import com.solvilix.words.learning.main.fsm.ChoiceState;
import com.solvilix.words.learning.main.fsm.IdleState;
import com.solvilix.words.learning.main.fsm.ListeningState;
import com.solvilix.words.learning.main.fsm.PreviewState;
import com.solvilix.words.learning.main.fsm.RecognitionState;
import com.solvilix.words.learning.main.fsm.ResultState;
import com.solvilix.words.learning.main.fsm.SpellInputState;
import com.solvilix.words.learning.main.fsm.StateMachine;
import com.solvilix.words.learning.main.fsm.State;
import com.solvilix.words.learning.main.fsm.SummaryState;
import com.solvilix.words.learning.main.quiz.BaseLearningSession;
import com.solvilix.words.learning.main.quiz.DefaultLearningSession;
import com.solvilix.words.learning.main.quiz.QuizPresenter;
import com.solvilix.words.learning.main.view.IReviewView;
import com.solvilix.words.learning.main.view.ListenView;
import com.solvilix.words.learning.main.view.SimpleLoadingView;
import com.solvilix.words.learning.main.view.ProgressBarView;
import com.solvilix.words.learning.main.view.QuizView;
import com.solvilix.words.learning.main.view.ReviewToolbarView;
import com.solvilix.words.learning.main.view.SwitchView;
import com.solvilix.words.learning.main.view.WordInfoView;
import com.solvilix.words.learning.note.event.NoteListEvent;
import com.solvilix.words.learning.utils.ResultCodeCalculator;
import com.solvilix.words.learning.utils.WordsTestTracer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the listener interface of every sub-controller, so their callbacks all return here
 * and drive the shared currentWord, session and state machine.
 */
public class ReviewPresenter extends AbstractView<LearningSettings> implements WordCardPresenter.Listener,
        DefinitionPresenter.Listener, PlaybackPresenter.Listener, LearningMainPresenter.LearningListener,
        LearningPresenter.Listener, SpellPresenter.Listener, LearningPresenter2.LearningCallback, LearningPageView {

    /**
     * Start of the current step in epoch milliseconds; each result method records the whole
     * seconds elapsed since then and resets it, e.g. 2750 ms elapsed records 2.
     */
    private long startTime;

    /**
     * Null until showProgress runs with type 1, 2 or 3; any other type returns early and leaves it
     * null.
     */
    private BaseLearningSession reviewData;
    /**
     * Item being reviewed, set by onRecognize or picked from the summary list in onAnswered; every
     * show*View method binds it.
     */
    private LearningRecord currentWord;
    /**
     * Copied from the model in onStart; read for targetLevel, autoPlayExample and
     * cnDefinitionStatus.
     */
    private BdcSetting setting;
    /**
     * Holds the one polling timer from scheduleSubmit; a new schedule cancels the previous one
     * first.
     */
    private Subscription timerSubscription;
    /**
     * Set when the summary jumps to the explore step; isCompleted uses it once to return to the
     * summary, and onRecognize clears it.
     */
    private boolean pendingSummary;
    private IReviewView view;
    /**
     * Set true by onRecognize and overwritten by setCorrect; isFamiliarLevel reads it when a right
     * or wrong answer is marked.
     */
    private boolean isReviewing;
    /**
     * True when the model reports market or applet mode; passed to the preview controller.
     */
    private boolean needsAudio;
    private StateMachine stateMachine;

    /**
     * User id loaded in showProgress; -1 until then, and passed to the model's isWordSelected
     * check while polling.
     */
    private long currentId = -1;
    private AudioType audioType = AudioType.US;
    /**
     * Becomes true only once showProgress starts the first word; showLoading and hideAnswer ignore
     * calls before that.
     */
    private boolean started = false;
    /**
     * 1 builds a DefaultLearningSession, 2 a QuizPresenter(false) and 3 a QuizPresenter(true).
     */
    private int reviewType = 1;

    /**
     * Each show*View method idles six of these sub-controllers and binds currentWord to the
     * remaining one, so only one step is live at a time.
     */
    private LearningPresenter exampleController = new LearningPresenter();
    /* 拼写 */
    private SpellPresenter spellController = new SpellPresenter();
    /* 测试 */
    private PlaybackPresenter recallController = new PlaybackPresenter();
    /* 单词笔记 */
    private LearningMainPresenter noteController = new LearningMainPresenter();
    /* 总结 */
    private LearningPresenter2 summaryController = new LearningPresenter2();
    /* 预览 */
    private DefinitionPresenter previewController = new DefinitionPresenter();
    /* 听词 */
    private WordCardPresenter listenController = new WordCardPresenter();

    /**
     * Set through setTracerHolder; most uses check it for null, but showProgress with type 1 and
     * the checkin or finish branch of showState call it directly, so it must be set before those
     * run.
     */
    private LearningPageView.TracerHolder callback;

    @Override
    protected LearningSettings createModel() {
        // Delegates to the overridable factory below, so a subclass can supply a different
        // settings model.
        return createReviewPresenter();
    }

    private void reloadReview(long wordId) {
        reviewData.reloadReview(wordId);
    }

    @Override
    public void refreshWordView() {
        // Picks the screen from the current state: checkin shows the finished screen,
        // choice-finish shows the progress bar only for type 3, and any other state dismisses
        // progress and shows the loading view.
        if (stateMachine.getState() instanceof CheckinState) {
            view.showFinished();
        } else if (stateMachine.getState() instanceof ChoiceFinishState) {
                view.setProgressVisible(ReviewType.isType3(reviewType));
        } else {
            view.dismissProgress();
            view.showLoading();
        }
    }

    /**
     * Called only from the polling timer in this class; success moves on to the next word and
     * restarts step timing, and failure only shows the message.
     */
    private void handleCheckResult(boolean success, String msg) {
        view.dismissProgress();
        if (success) {
            onRecognize();
            startTime = System.currentTimeMillis();
        } else {
            view.showToast(msg);
        }
    }

    private void displayNoteContent(NoteContentGroup contentGroup) {
        // A null group leaves the notes already on screen unchanged.
        if (contentGroup != null) {
            List<NoteContent> primaryNotes = contentGroup.getPrimaryNotes();
            List<NoteContent> secondaryNotes = contentGroup.getSecondaryNotes();
            noteController.setNotes(primaryNotes, secondaryNotes);
        }
    }

    @Override
    public void onSignal(StateMachine.Signal signal) {
        // Dispatch first, then adjust flags on the resulting state before it is shown, because
        // showExploreView reads them.
        stateMachine.dispatch(signal);
        State nextState = stateMachine.getState();
        if (nextState instanceof ResultState) {
            // Jumping from the summary to explore sets pendingSummary so isCompleted can return to
            // the summary; a right or wrong answer marks the result, and answered is true only for
            // a familiar-level word.
            if (signal == StateMachine.Signal.SIGNAL_FROM_SUM_TO_EXP) {
                /* 单词总结切换到思路拓展 */
                pendingSummary = true;
                ((ResultState)nextState).setAnswered(false);
                ((ResultState)nextState).setMarked(false);
            } else if (signal == StateMachine.Signal.SIGNAL_WRONG || signal == StateMachine.Signal.SIGNAL_RIGHT) {
                ((ResultState)nextState).setAnswered(isFamiliarLevel());
                ((ResultState)nextState).setMarked(true);
            }
        }
        showState(nextState);
    }

    /**
     * True only while reviewing with non-null word and options and a daily limit of exactly 1; a
     * daily limit of 2 gives false.
     */
    private boolean isFamiliarLevel() {
        return isReviewing && currentWord != null && currentWord.getOptions() != null
                ? currentWord.getOptions().getDailyLimit() == 1 : false;
    }

    /**
     * One branch per state type: each sets the title and opens one sub-view; a state matching no
     * branch leaves the screen unchanged.
     */
    private void showState(State state) {
        if (state instanceof PreviewState) {
            view.setTitle2(IReviewView.Title.TITLE_PREVIEW);
            showPreviewView();
        } else if (state instanceof RecognitionState) {
            // Missing options count as 0; 0, 1, 2 and 4 give the self-perceived title, 3 gives the
            // recall title, and any other value leaves the title unchanged.
            int mode = currentWord.getOptions() != null ? currentWord.getOptions().getDailyLimit() : 0;
            switch (mode) {
                case 0:
                case 1:
                case 2:
                case 4:
                    view.setTitle2(IReviewView.Title.TITLE_SELF_PERCEIVED);
                    break;
                case 3:
                    view.setTitle2(IReviewView.Title.TITLE_RECALL);
                    break;
                default:
                    break;
            }
            showSelfPerceivedView();
        } else if (state instanceof SpellInputState) {
            view.setTitle2(IReviewView.Title.TITLE_SPELL);
            showSpellView();
        } else if (state instanceof ChoiceState) {
            view.setTitle2(IReviewView.Title.TITLE_TEST);
            showTestView();
        } else if (state instanceof ResultState) {
            view.setTitle2(IReviewView.Title.TITLE_EXPLORE);
            boolean marked = ((ResultState) state).getMarked();
            boolean answered = ((ResultState) state).getAnswered();
            showExploreView(marked, answered);
        } else if (state instanceof SummaryState) {
            view.setTitle2(IReviewView.Title.TITLE_SUMMAR);
            // The test-summary event is tracked only for review types 2 and 3.
            if (ReviewType.isType2Or3(reviewType)) {
                WordsTestTracer.trackTestSummary(AppContextHolder.getContext());
            }
            showSummaryView();
        } else if (state instanceof CheckinState
                || state instanceof ChoiceFinishState) {
            view.setTitle2(IReviewView.Title.TITLE_NORMAL);
            // The tracer is flushed before the saving dialog appears; refreshWordView then chooses
            // the final screen for this state.
            callback.getTracer().flush();
            view.showProgressDialog("正在保存数据...");
            refreshWordView();
        } else if (state instanceof ListeningState) {
            view.setTitle2(IReviewView.Title.TITLE_LISTEN);
            showListenView();
        }
    }

    @Override
    public void onAnswered(int position) {
        // Positions outside the recent-items list are ignored; a valid one makes that item current
        // and sends it to the explore step.
        if (position >= 0 && reviewData.getRecentItems().size() > position) {
            currentWord = reviewData.getRecentItems().get(position);
            onSignal(StateMachine.Signal.SIGNAL_FROM_SUM_TO_EXP);
            if (callback != null) {
                callback.setTracerVisible(false);
                callback.setTracerEnabled(true);
            }
        }
    }

    @Override
    public void onRecognize() {
        isReviewing = true;
        pendingSummary = false;
        StateMachine.Signal signal = StateMachine.Signal.SIGNAL_RECOGNITION;
        view.showCompleted();
        currentWord = reviewData.fetchNextItem();
        // 3 for a record carrying a selection, else 1 when the setting's targetLevel is 1 and 2
        // otherwise; e.g. a plain record with targetLevel 4 gives 2.
        int targetLevel = currentWord instanceof LearningRecordWithSelection
                ? 3 : setting.targetLevel == 1 ?
                1 : 2;
        // Selected only when the item's bundle config is pinned and the model's listen mode is on.
        boolean isSelected = false;
        if (currentWord.getBundle() != null) {
            StudyPlanConfig config = currentWord.getBundle().getConfig();
            isSelected = config != null && config.isPinned()
                    && getModel().isListenModeEnabled();
        }
        if (callback != null) {
            callback.getTracer().nextWord();
        }

        // The code picks the signal: 2 summary, 3 choice, 4 recognition, 5 spell, 7 checkin, 8
        // choice-finish, 10 preview or recognition, 11 listen; 6 sends no signal and waits
        // instead.
        int levelCode = ResultCodeCalculator.computeResultCode(targetLevel,
                        currentWord.getStatus(), currentWord.getOptions(), isSelected);
        switch (levelCode) {
            case 2:
                signal = StateMachine.Signal.SIGNAL_SUMMARY;
                break;
            case 3:
                signal = StateMachine.Signal.SINGAL_CHOICE;
                break;
            case 4:
                signal = StateMachine.Signal.SIGNAL_RECOGNITION;
                break;
            case 5:
                signal = StateMachine.Signal.SIGNAL_SPELL;
                break;
            case 6:
                // No signal here; the word waits until the polling timer sees it selected, then
                // onRecognize runs again.
                scheduleSubmit(reviewData.getPendingReviewId());
                break;
            case 7:
                signal = StateMachine.Signal.SIGNAL_CHECKIN;
                break;
            case 8:
                signal = StateMachine.Signal.SIGNAL_CHOICE_FINISH;
                break;
            case 10:
                // The choice depends on the static passEnabled flag: preview when it is set,
                // recognition otherwise.
                signal = ReviewStatusResolver.passEnabled
                        ? StateMachine.Signal.SIGNAL_PREVIEW : StateMachine.Signal.SIGNAL_RECOGNITION;
                break;
            case 11:
                signal = StateMachine.Signal.SIGNAL_LISTEN;
                break;
            default:
                // An unknown code shows the loading view, and the recognition signal set at the
                // start is still dispatched below.
                view.showLoading();
                break;
        }
        // For code 6 the state machine is left alone and every sub-controller is idled, so only
        // the progress view stays up until the timer fires.
        if (levelCode == 6) {
            view.showProgress();
            previewController.setLoading(false);
            exampleController.setLoading(false);
            spellController.setLoading(false);
            recallController.setPlaying(false);
            noteController.setAudioEnabled(false);
            summaryController.setLoading(false);
            listenController.setLoading(false);
            if (callback != null) {
                callback.setTracerVisible(false);
                callback.setTracerEnabled(true);
            }
        } else {
            // Reset first so the signal always applies from the initial state, whatever step the
            // previous word ended in.
            stateMachine.reset();
            stateMachine.dispatch(signal);
            showState(stateMachine.getState());
        }
    }

    private void scheduleSubmit( final long wordId) {
        // At most one timer runs; an earlier unfinished one is cancelled so it cannot advance the
        // session twice.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        // interval ticks every 500 ms and first() passes only the first tick whose check returns
        // true, then completes; if the word is selected on the third check, onNext arrives after
        // about 1500 ms on the main thread.
        timerSubscription = Observable.interval(500L,
                TimeUnit.MILLISECONDS).first(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long i) {
                LearningSettings setting = getModel();
                return setting.isWordSelected(currentId, wordId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(Long i) {
                // A single tick means the wait ended, so the flow moves on to the next word.
                onTimeout(i);
            }
            public void onTimeout(Long i) {
                handleCheckResult(true, "");
            }
        });
        addSubscription(timerSubscription);
    }

    @Override
    public void showLoading() {
        // Ignored until the session has started and a word is current.
        if (started && currentWord != null) {
            LearningSettings setting = getModel();
            // Easy-remember mode records a PASS for the current word and moves straight on;
            // otherwise the word's config is sent to the view as JSON when bundle and config
            // exist.
            if (setting.isEasyRemember()) {
                markPassed();
                view.showToast("太简单了");
                onRecognize();
            } else {
                if (currentWord.getBundle() != null
                        && currentWord.getBundle().getConfig() != null) {
                    StudyPlanConfig config = currentWord.getBundle().getConfig();
                    view.showWord(Model.toJson(config));
                }
            }
        }
    }

    @Override
    public void playAudio() {
        // Example playback turns off review on the example controller.
        exampleController.setReviewEnabled(false);
    }

    @Override
    public void showNextWord() {
        noteController.hideNotes();
    }

    @Override
    public void showAnswer() {
        noteController.showAffixes();
    }

    @Override
    public void hideAnswer() {
        // After start, hiding the answer records a PASS and advances to the next word.
        if (started) {
            markPassed();
            onRecognize();
        }
    }

    @Override
    public void showReview() {
        view.focusPasswordInput();
    }

    @Override
    public void showNoteContent(NoteContent note) {
        noteController.updateNote(note);
    }

    @Override
    public void setCorrect(boolean selected) {
        // Overwrites the reviewing flag that decides the answered mark for the next right or wrong
        // signal.
        isReviewing = selected;
    }

    @Override
    public boolean hasNextWord() {
        // Reports the auto-play-example setting; false while settings are not yet loaded.
        return setting != null && setting.autoPlayExample;
    }

    @Override
    public boolean isExampleMode() {
        // Reports the Chinese-definition setting; false while settings are not yet loaded.
        return setting != null && setting.cnDefinitionStatus;
    }

    @Override
    public void onWrong() {
        // Records FAILURE for the word, keyed by its creation value, with the elapsed whole
        // seconds, then restarts timing for the next step.
        long cost = (System.currentTimeMillis() - startTime) / 1000;
        reviewData.recordResult(currentWord.getCreatedAt(), Result.FAILURE, cost);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onRight() {
        long cost = (System.currentTimeMillis() - startTime) / 1000;
        // Same as onWrong but records SUCCESS.
        reviewData.recordResult(currentWord.getCreatedAt(), Result.SUCCESS, cost);
        startTime = System.currentTimeMillis();
    }

    /**
     * Public and also used by showLoading and hideAnswer to record a PASS before advancing.
     */
    public void markPassed() {
        long cost = (System.currentTimeMillis() - startTime) / 1000;
        reviewData.recordResult(currentWord.getCreatedAt(), Result.PASS, cost);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onAnswerWrong() {
        long cost = (System.currentTimeMillis() - startTime) / 1000;
        // Records NEXT with the same timing rule as the other result methods.
        reviewData.recordResult(currentWord.getCreatedAt(), Result.NEXT, cost);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onWordSelected(long wordId) {
        reloadReview(wordId);
    }

    /**
     * Overridable factory; the default builds LearningSettingsImpl.
     */
    protected LearningSettings createReviewPresenter() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        // The view must provide IReviewView plugins for every sub-view; each controller is
        // attached, then started, then given this as listener.
        view = getPlugin(IReviewView.class);
        exampleController.attachPlugin(view.getPlugin(ProgressBarView.class));
        noteController.attachPlugin(view.getPlugin(ReviewToolbarView.class));
        recallController.attachPlugin(view.getPlugin(QuizView.class));
        summaryController.attachPlugin(view.getPlugin(SwitchView.class));
        spellController.attachPlugin(view.getPlugin(SimpleLoadingView.class));
        previewController.attachPlugin(view.getPlugin(WordInfoView.class));
        listenController.attachPlugin(view.getPlugin(ListenView.class));

        exampleController.start();
        noteController.start();
        recallController.start();
        summaryController.start();
        spellController.start();
        previewController.start();
        listenController.start();

        exampleController.setListener(this);
        noteController.setListener(this);
        recallController.setListener(this);
        summaryController.setCallback(this);
        spellController.setListener(this);
        previewController.setListener(this);
        listenController.setListener(this);

        LearningSettings setting = getModel();
        this.setting = setting.getBdcSetting();
        // A fresh machine starts in IdleState; nothing is dispatched until showProgress calls
        // onRecognize.
        this.stateMachine = new StateMachine(new IdleState());

        // Registration lets onEventMainThread receive NoteListEvent; onDestroy unregisters.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Both may be null if the session never started; session subscriptions are cancelled
        // before the sub-controllers are destroyed.
        if (view != null) {
            view.reset();
        }
        if (reviewData != null) {
            reviewData.cancelSubscriptions();
        }
        exampleController.destroy();
        spellController.destroy();
        recallController.destroy();
        noteController.destroy();
        summaryController.destroy();
        previewController.destroy();
        listenController.destroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void showProgress(@ReviewType.TYPE int type) {
        // Progress is shown before the type check, so an unknown type returns with progress
        // visible and no session.
        view.showProgress();
        reviewType = type;

        LearningSettings settings = getModel();
        currentId = settings.getUserId();
        needsAudio = settings.isMarketEnabled() || settings.isAppletEnabled();
        audioType = settings.getAudioType();

        if (reviewType == 1) {
            // Type 1 reads the tracer from the holder, so setTracerHolder must have run first.
            reviewData = new DefaultLearningSession(callback.getTracer());
        } else if (reviewType == 3) {
            reviewData = new QuizPresenter(true);
        } else if (reviewType == 2) {
            reviewData = new QuizPresenter(false);
        } else {
            return;
        }

        // Prepare the queue, then load the first group; only type 1 checks for an empty queue,
        // showing a toast and the loading view without starting, while types 2 and 3 always start.
        reviewData.prepareQueue();
        reviewData.loadNextGroup();
        if (ReviewType.isType1(type) && reviewData.isQueueEmpty()) {
            view.showToast("请稍后，本地暂时没有可学习数据!");
            view.showLoading();
        } else {
            view.dismissProgress();
            started = true;
            onRecognize();
            // Timing starts after onRecognize has shown the first step.
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean isCompleted() {
        // Consumes pendingSummary once: returns true after switching back to the summary, false
        // when there was nothing pending.
        boolean exists = false;
        if (pendingSummary) {
            showSummaryView();
            pendingSummary = false;
            exists = true;
        }
        return exists;
    }

    @Override
    public void setTracerHolder(LearningPageView.TracerHolder callback) {
        this.callback = callback;
    }

    //region private methods
    private void showSelfPerceivedView() {
        // Self-perceived step: tracer shown and enabled, the example controller bound to the word.
        if (callback != null) {
            callback.setTracerVisible(true);
            callback.setTracerEnabled(true);
        }
        previewController.setLoading(false);
        spellController.setLoading(false);
        recallController.setPlaying(false);
        noteController.setAudioEnabled(false);
        summaryController.setLoading(false);
        listenController.setLoading(false);
        exampleController.bindLearningRecord(currentWord);
    }

    private void showPreviewView() {
        // Preview step hides the tracer; the word is bound with the audio flag and whether the
        // audio type is MUTE.
        if (callback != null) {
            callback.setTracerVisible(false);
            callback.setTracerEnabled(true);
        }
        exampleController.setLoading(false);
        spellController.setLoading(false);
        recallController.setPlaying(false);
        noteController.setAudioEnabled(false);
        summaryController.setLoading(false);
        listenController.setLoading(false);
        previewController.bindWord(currentWord, needsAudio, AudioType.MUTE == audioType);
    }

    private void showSpellView() {
        // Spell step shows the tracer and binds the spell controller.
        if (callback != null) {
            callback.setTracerVisible(true);
            callback.setTracerEnabled(true);
        }
        previewController.setLoading(false);
        exampleController.setLoading(false);
        recallController.setPlaying(false);
        noteController.setAudioEnabled(false);
        summaryController.setLoading(false);
        listenController.setLoading(false);
        spellController.bindLearningRecord(currentWord);
    }

    private void showTestView() {
        // Choice step hides the tracer and binds the quiz controller.
        if (callback != null) {
            callback.setTracerVisible(false);
            callback.setTracerEnabled(true);
        }
        previewController.setLoading(false);
        exampleController.setLoading(false);
        spellController.setLoading(false);
        noteController.setAudioEnabled(false);
        summaryController.setLoading(false);
        listenController.setLoading(false);
        recallController.bindRecord(currentWord);
    }

    /**
     * Receives the state's marked flag first and its answered flag second, and forwards them to
     * the note controller in that order; the tracer is shown only for review types other than 2
     * and 3.
     */
    private void showExploreView(boolean answered, boolean checked) {
        if (callback != null) {
            callback.setTracerVisible(!ReviewType.isType2Or3(reviewType));
            callback.setTracerEnabled(true);
        }
        previewController.setLoading(false);
        exampleController.setLoading(false);
        spellController.setLoading(false);
        recallController.setPlaying(false);
        summaryController.setLoading(false);
        listenController.setLoading(false);
        noteController.setLearningData(currentWord, answered, checked);
    }

    private void showSummaryView() {
        // Summary disables the tracer entirely and lists the recent items that onAnswered indexes
        // into.
        if (callback != null) {
            callback.setTracerVisible(false);
            callback.setTracerEnabled(false);
        }
        previewController.setLoading(false);
        exampleController.setLoading(false);
        spellController.setLoading(false);
        recallController.setPlaying(false);
        noteController.setAudioEnabled(false);
        listenController.setLoading(false);
        summaryController.showWords(reviewData.getRecentItems());
    }

    private void showListenView() {
        // Listen step shows the tracer and binds the listen controller to the word.
        if (callback != null) {
            callback.setTracerVisible(true);
            callback.setTracerEnabled(true);
        }
        previewController.setLoading(false);
        exampleController.setLoading(false);
        spellController.setLoading(false);
        recallController.setPlaying(false);
        noteController.setAudioEnabled(false);
        summaryController.setLoading(false);
        listenController.setLoading(false);
        listenController.bindRecord(currentWord);        
    }
    //endregion

    @SuppressWarnings("unused")
    public void onEventMainThread(NoteListEvent event) {
        // Reloads the current word's review, then either merges or replaces its primary notes.
        if (event != null && event.contents != null) {
            reloadReview(currentWord.getCreatedAt());
            // Collected notes are appended only when not already present by equals; e.g. existing
            // [a, b] with event [b, c] gives [a, b, c]. Otherwise the list is replaced by the
            // event contents.
            if (event.collected) {
                List<NoteContent> primaryNotes = currentWord.getBundle().getNotes().getPrimaryNotes();
                for (NoteContent n : event.contents) {
                    if (!primaryNotes.contains(n)) {
                        primaryNotes.add(n);
                    }
                }
                currentWord.getBundle().getNotes().setPrimaryNotes(primaryNotes);
            } else {
                currentWord.getBundle().getNotes().setPrimaryNotes(event.contents);
            }
        }
        // Runs even when the event is skipped, so the note view always shows the current word's
        // notes.
        displayNoteContent(currentWord.getBundle().getNotes());
    }

}
