/*
 * Runs a word-study screen by turning UI task events into LearnController actions and rendering
 * whatever session the controller reports back. bindView builds five child presenters, and each
 * one's view is placed into the shared LoadingView2. restoreState creates learnManager and
 * wordDataProvider, which the routes and callbacks dereference, so it has to run before any routed
 * event fires. The controller calls learnManagerListener, which picks a render path from the
 * source type and the view-state class. That path fetches a CachedReview by word id and configures
 * one child as currentPresenter, and later lifecycle calls go to that child. The destroyed flag
 * set in unbindView makes late callbacks return early.
 */
package com.solvilix.words.learning.study.presenter.explore;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.cache.StudyCache;
import com.solvilix.words.learning.study.cache.StudyLoader;
import com.solvilix.words.learning.study.manager.ILearnSession;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.IViewState;
import com.solvilix.words.learning.study.manager.LearnController;
import com.solvilix.words.learning.study.manager.LearnManagerImpl;
import com.solvilix.words.learning.study.manager.StateCounter;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.data.AudioAddition;
import com.solvilix.words.learning.study.manager.data.ExampleCnAddition;
import com.solvilix.words.learning.study.manager.data.ExampleEnAddition;
import com.solvilix.words.learning.study.manager.data.ExplanationCnAddition;
import com.solvilix.words.learning.study.manager.data.ExplanationEnAddition;
import com.solvilix.words.learning.study.manager.data.RootAddition;
import com.solvilix.words.learning.study.manager.source.group.WordGroupSource;
import com.solvilix.words.learning.study.manager.source.group.state.NormalState;
import com.solvilix.words.learning.study.manager.source.word.WordSource;
import com.solvilix.words.learning.study.manager.source.word.state.DiscardState;
import com.solvilix.words.learning.study.manager.source.word.state.ExploreState;
import com.solvilix.words.learning.study.manager.source.word.state.ListenState;
import com.solvilix.words.learning.study.manager.source.word.state.ListenTipState;
import com.solvilix.words.learning.study.manager.source.word.state.ReLearnState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadCanListenState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadTipState;
import com.solvilix.words.learning.study.manager.source.word.state.SpellState;
import com.solvilix.words.learning.study.manager.source.word.state.SpellTipState;
import com.solvilix.words.learning.study.manager.tip.ITipable;
import com.solvilix.words.learning.study.manager.tip.WordWithoutVowel;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.play.PlayManagerImpl;
import com.solvilix.words.learning.study.presenter.NotePresenter;
import com.solvilix.words.learning.study.presenter.task.CompleteTask;
import com.solvilix.words.learning.study.presenter.task.FinishTask;
import com.solvilix.words.learning.study.presenter.task.ModeChangeTask;
import com.solvilix.words.learning.study.presenter.task.PauseTask;
import com.solvilix.words.learning.study.presenter.task.ProgressTask;
import com.solvilix.words.learning.study.presenter.task.RefreshTask;
import com.solvilix.words.learning.study.presenter.task.ResumeTask;
import com.solvilix.words.learning.study.presenter.task.SearchTask;
import com.solvilix.words.learning.study.presenter.task.SelectItemTask;
import com.solvilix.words.learning.study.presenter.task.SetPositionTask;
import com.solvilix.words.learning.study.presenter.task.StartTask;
import com.solvilix.words.learning.study.presenter.task.StatusTask;
import com.solvilix.words.learning.study.presenter.task.TimeTask;
import com.solvilix.words.learning.study.view.LoadingView2;
import com.solvilix.words.learning.study.view.impl.ExploreViewImpl;
import com.solvilix.words.learning.study.view.impl.ListenViewImpl;
import com.solvilix.words.learning.study.view.impl.RecognitionViewImpl;
import com.solvilix.words.learning.study.view.impl.SpellViewImpl;
import com.solvilix.words.learning.study.view.impl.SummaryWrapperViewImpl;
import com.solvilix.words.learning.study.widget.StudyControlWidget;
import com.solvilix.words.learning.utils.StudyLog;
import com.solvilix.words.misc.cview.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Model is StudyModel and the container view is LoadingView2. Child presenters share the same
 * model and host, and most also share both players.
 */
public class StudyPresenter extends SBMvpPresenter<StudyModel, LoadingView2> implements NotePresenter {

    //region presenters
    private RecognitionPresenter recognitionPresenter;
    /**
     * Renders ExploreState with ExploreViewImpl; showExploreMode also drives its undo availability
     * through setPlayEnabled.
     */
    private ExplorePresenterImpl explorePresenter;
    /**
     * Renders SpellState and SpellTipState through SpellViewImpl; its control mode takes a boolean
     * plus an integer code.
     */
    private ListenPresenter spellPresenter;
    /**
     * Renders ListenState and ListenTipState through ListenViewImpl.
     */
    private ListenPresenterImpl listenPresenter;
    /**
     * Renders a word group's NormalState as a list of cached reviews; it is the only child that
     * gets no players, and the only target of saveNote.
     */
    private ExplorePresenter summaryPresenter;
    /**
     * Null until restoreState, which replaces it with a new LearnManagerImpl on every call; every
     * routed UI event ends up in handleUIAction on it.
     */
    private LearnController learnManager;
    /**
     * Taken from the model in restoreState; it answers readiness checks, prepares source lists and
     * returns cached word data by id, which is null when a word is not loaded.
     */
    private StudyLoader wordDataProvider;
    //endregion
    private LoadingView2 view;
    /**
     * Used only to build the analytics tracker and the explore child.
     */
    private Context context;
    /**
     * Created in bindView and shared by four children; unbindView exits it and clears the
     * reference.
     */
    private PlayManager audioPlayer;
    /**
     * Notified each time explore mode is entered, before the view null check, so the event is
     * recorded even after unbind.
     */
    private AnalyticsTracker dataCache;
    /**
     * Injected through setAudioPlayer; bindView hands the current value to the children, so a
     * later setAudioPlayer call only changes this field and what unbindView stops.
     */
    private AudioPlayer mediaPlayer;
    /**
     * 记录当前的子Presenter
     */
    private Object currentPresenter;
    /**
     * Stays true once unbindView runs, and nothing resets it; every LearnView callback checks it
     * first.
     */
    private boolean destroyed = false;

    /**
     * The tracker is built here, but the children and players are not, so they stay null until
     * bindView.
     */
    public StudyPresenter(Context context) {
        this.context = context;
        this.dataCache = new AnalyticsTracker(context);
    }

    /**
     * For each child the order is: attach view, model, host and players, call create(), and then
     * hand its view to the container. Children that receive mediaPlayer get whatever
     * setAudioPlayer stored before this call.
     */
    @Override
    protected void bindView() {
        view = getView(LoadingView2.class);
        audioPlayer = new PlayManagerImpl();

        recognitionPresenter = new RecognitionPresenter();
        recognitionPresenter.setView(createView(RecognitionViewImpl.class));
        recognitionPresenter.setModel(getModel());
        recognitionPresenter.setHost(getHost());
        recognitionPresenter.setAudioPlayer(mediaPlayer);
        recognitionPresenter.setPlayer(audioPlayer);
        recognitionPresenter.create();
        view.setContent(recognitionPresenter.getView());

        explorePresenter = new ExplorePresenterImpl(context);
        explorePresenter.setView(createView(ExploreViewImpl.class));
        explorePresenter.setModel(getModel());
        explorePresenter.setHost(getHost());
        explorePresenter.setAudioPlayer(mediaPlayer);
        explorePresenter.setPlayer(audioPlayer);
        explorePresenter.create();
        view.setContent(explorePresenter.getView());

        listenPresenter = new ListenPresenterImpl();
        listenPresenter.setView(createView(ListenViewImpl.class));
        listenPresenter.setModel(getModel());
        listenPresenter.setHost(getHost());
        listenPresenter.setAudioPlayer(mediaPlayer);
        listenPresenter.setPlayer(audioPlayer);
        listenPresenter.create();
        view.setContent(listenPresenter.getView());


        summaryPresenter = new ExplorePresenter();
        summaryPresenter.setView(createView(SummaryWrapperViewImpl.class));
        summaryPresenter.setModel(getModel());
        summaryPresenter.setHost(getHost());
        summaryPresenter.create();
        view.setContent(summaryPresenter.getView());

        spellPresenter = new ListenPresenter();
        spellPresenter.setView(createView(SpellViewImpl.class));
        spellPresenter.setModel(getModel());
        spellPresenter.setHost(getHost());
        spellPresenter.setAudioPlayer(mediaPlayer);
        spellPresenter.setPlayer(audioPlayer);
        spellPresenter.create();
        view.setContent(spellPresenter.getView());

        // Auto-play starts off; each show*Mode method switches it on only for the child it
        // selects.
        resetTipState();
        registerCallbacks();
    }


    /**
     * Covers only three children; resetAllPresenters also covers spell and summary and clears the
     * loading state.
     */
    private void resetTipState() {
        recognitionPresenter.setAutoPlay(false);
        explorePresenter.setAutoPlay(false);
        listenPresenter.setAutoPlay(false);
    }

    /**
     * Each route binds a task type to a single reaction. Most forward a fixed UIAction to
     * learnManager, so they all depend on restoreState having run.
     */
    private void registerCallbacks() {
        addRoute(new ProgressTask() {
            @Override
            public Void create(Integer progress) {
                // Value 1 switches to listening and 2 to reading. The model flag and the
                // CAN_LISTEN entry in the controller's saved-state bundle are written before the
                // action is handled. Any other value changes nothing.
                if (progress == 1) {//切换听词模式
                    getModel().setListenModeEnabled(true);
                    // 处理listen mode
                    learnManager.saveState().putBoolean("ExtraKeys.RuntimeParams.CAN_LISTEN", true);
                    learnManager.handleUIAction(UIAction.CHANGE_TO_LISTEN);
                } else if (progress == 2) {
                    getModel().setListenModeEnabled(false);
                    // 处理read mode
                    learnManager.saveState().putBoolean("ExtraKeys.RuntimeParams.CAN_LISTEN", false);
                    learnManager.handleUIAction(UIAction.CHANGE_TO_READ);
                }
                return null;
            }
        });
        addRoute(new StatusTask() {
            @Override
            public Void create(Integer status) {
                // Status 1 advances one word and 2 advances a whole group; other values are
                // ignored.
                if (status == 1) {
                    learnManager.handleUIAction(UIAction.NEXT_WORD);
                } else if (status == 2) {
                    learnManager.handleUIAction(UIAction.NEXT_GROUP);
                }
                return null;
            }
        });
        addRoute(new StartTask() {
            @Override
            public Void create(Void data) {
                // StartTask asks the controller to undo an un-schedule.
                learnManager.handleUIAction(UIAction.UNDO_UN_SCHEDULE);
                return null;
            }
        });
        addRoute(new ModeChangeTask() {
            @Override
            public Void create(Integer data) {
                // The integer payload is ignored; any ModeChangeTask marks the current word as
                // known.
                learnManager.handleUIAction(UIAction.KNOWN);
                return null;
            }
        });
        addRoute(new CompleteTask() {
            @Override
            public Void create(Void data) {
                // CompleteTask marks the current word as not known.
                learnManager.handleUIAction(UIAction.UN_KNOWN);
                return null;
            }
        });
        addRoute(new FinishTask() {
            @Override
            public Void create(Void data) {
                // FinishTask requests the detail step, which is the same action sent when a tip
                // state has no tips.
                learnManager.handleUIAction(UIAction.DETAIL);
                return null;
            }
        });
        addRoute(new TimeTask() {
            @Override
            public Void create(Long data) {
                // TimeTask is the only route that bypasses the controller; the long value goes
                // straight to the loader.
                wordDataProvider.onLoaded(data);
                return null;
            }
        });
        addRoute(new PauseTask() {
            @Override
            public Void create(Void data) {
                // PauseTask undoes a discard.
                learnManager.handleUIAction(UIAction.UNDO_DISCARD);
                return null;
            }
        });
        addRoute(new ResumeTask() {
            @Override
            public Void create(Void data) {
                // ResumeTask asks the controller for the next tip, which comes back as one of the
                // tip view states.
                learnManager.handleUIAction(UIAction.TIP);
                return null;
            }
        });
    }

    /**
     * destroyed is set before the view is hidden and cleared, so callbacks that arrive during or
     * after teardown return early. learnManager is left as is, so routes can still reach it.
     */
    @Override
    protected void unbindView() {
        // mediaPlayer is only present if setAudioPlayer was called.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        destroyed = true;
        view.hide();
        view = null;
        recognitionPresenter.destroy();
        explorePresenter.destroy();
        listenPresenter.destroy();
        summaryPresenter.destroy();
        spellPresenter.destroy();
        wordDataProvider.reset();
        audioPlayer.exit();
        audioPlayer = null;
    }


    /**
     * Each call builds a new controller and registers the listener before asking the loader
     * whether it can start.
     */
    @Override
    public void restoreState(Bundle bundle) {
        wordDataProvider = getModel().getPlayManager();

        learnManager = new LearnManagerImpl();
        learnManager.setView(learnManagerListener);

        ISource source = null;
        if (bundle != null) {
            // The source stored by saveState under this key is restored; a null bundle leaves it
            // null.
            source = (ISource) bundle.getSerializable("save_instance_state_source");
        }
        // When the loader reports not ready, the user sees the no-data toast and a RefreshTask is
        // fired.
        if (!wordDataProvider.isReady(learnManager, source)) {
            showNoDataError();
        }
    }

    /**
     * True while showSource waits for the loader; release skips DISCARD during that window.
     * volatile makes writes visible to any thread that reads it.
     */
    private volatile boolean preparing = false;
    /**
     * Callback surface of the controller; every method first checks the destroyed flag.
     */
    private LearnController.LearnView learnManagerListener = new LearnController.LearnView() {

        @Override
        public void showSession(ILearnSession session) {
            if (isDestroyed()) {
                return;
            }

            ISource source = session.getSource();
            IViewState state = session.getViewState();
            // The footprint holds the states visited so far; the read-tip path scans it for an
            // earlier ReLearnState.
            List<IViewState> states = session.getViewStateFootprint();

            StudyLog.log("[learnManager event] render " + source.getClass().getSimpleName() +
                    " " + state.getClass().getSimpleName());

            renderSource(source, state, states);
        }

        @Override
        public void showStateCounter(final StateCounter counters) {
            if (isDestroyed()) {
                return;
            }

            if (view != null) {
                // The loader turns the raw counters into the listener the progress bar consumes.
                ProgressBar.ProgressListener2 listener = wordDataProvider.createProgressListener(counters);
                view.setProgressListener(listener);
            }
        }

        @Override
        public void showSources(List<ISource> sources, ILearnSession session, boolean async) {
            if (isDestroyed()) {
                return;
            }

            // With async, the completion dismisses loading and fires a RefreshTask once the
            // sources are prepared. Without it, no completion is passed, so neither step happens
            // here.
            if (async) {
                wordDataProvider.prepare(sources, session, new StudyCache.Completion() {
                    @Override
                    public void onDone() {
                        if (view != null) {
                            view.dismissLoading();
                        }
                        getTask(RefreshTask.class).create(null);
                    }
                });
            } else {
                wordDataProvider.prepare(sources, session, null);
            }
        }

        @Override
        public void onFinished() {
            // Only re-shows the container; it does not check whether a session remains.
            if (!isDestroyed()) {
                view.show();
            }
        }

        @Override
        public void showSource(ISource source) {
            if (isDestroyed()) {
                return;
            }

            StudyLog.log("onSourceNotReady: " + source.getId());

            resetAllPresenters();
            preparing = true;

            // If the loader answers true at once, preparing is cleared straight away. Otherwise it
            // stays true until onWaiting arrives. For example, ready=false followed later by
            // onWaiting means any release() in between is ignored.
            boolean ready = wordDataProvider.isReadyWithCallback(learnManager, source, new StudyLoader.ResultCallback() {

                @Override
                public void onSuccess() {
                    if (isDestroyed()) {
                        return;
                    }

                    if (view != null) {
                        // onSuccess shows the loading state; onWaiting is the callback that
                        // dismisses it.
                        view.showLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (isDestroyed()) {
                        return;
                    }

                    if (view != null) {
                        // The throwable's message is shown as is; preparing is not cleared on this
                        // path.
                        view.showToast(e.getMessage());
                    }
                }

                @Override
                public void onWaiting() {
                    if (isDestroyed()) {
                        return;
                    }

                    if (view != null) {
                        view.dismissLoading();
                    }

                    preparing = false;
                }
            });

            if (ready) {
                preparing = false;
            }

            StudyLog.log("prepare result = " + ready);
        }
    };


    /**
     * Shows a saving message and then destroys the controller; the view may already be null after
     * unbind.
     */
    @Override
    public void loadNote() {
        if (view != null) {
            view.showLoadingMessage("正在保存数据...");
        }

        learnManager.destroy();
    }

    /**
     * Discards the current word through the controller unless a source is still being prepared.
     */
    @Override
    public void release() {
        if (!preparing) {
            learnManager.handleUIAction(UIAction.DISCARD);
        }
    }

    /**
     * Saves the controller's current source under the key that restoreState reads. It does nothing
     * before restoreState, when learnManager is null.
     */
    @Override
    public void saveState(Bundle bundle) {
        if (learnManager != null) {
            bundle.putSerializable("save_instance_state_source", learnManager.getCurrentSource());
        }

    }

    /**
     * Has to be called before bindView for the children to receive this player.
     */
    @Override
    public void setAudioPlayer(AudioPlayer player) {
        this.mediaPlayer = player;
    }

    /**
     * Checks the children in a fixed order and acts only on the first one reporting isPlaying. The
     * listen, recognition and spell children get release(), and the explore child gets onResume().
     */
    @Override
    public void onResume() {
        if (listenPresenter != null && listenPresenter.isPlaying()) {
            listenPresenter.release();
        } else if (recognitionPresenter != null && recognitionPresenter.isPlaying()) {
            recognitionPresenter.release();
        } else if (explorePresenter != null && explorePresenter.isPlaying()) {
            explorePresenter.onResume();
        } else if (spellPresenter != null && spellPresenter.isPlaying()) {
            spellPresenter.release();
        }
    }


    /**
     * Source types other than WordSource and WordGroupSource render nothing.
     */
    private void renderSource(ISource source, IViewState state, List<IViewState> states) {
        if (source instanceof WordSource) {
            renderWordSource((WordSource) source, state, states);
        } else if (source instanceof WordGroupSource) {
            renderWordGroup((WordGroupSource) source, state);
        }
    }

    /**
     * The first matching state class wins, and a state class with no branch leaves the screen as
     * it was.
     */
    private void renderWordSource(WordSource source, IViewState state, List<IViewState> states) {
        long wordId = source.getId();

        // ReadState calls showReadMode with canListen false, and ReadCanListenState calls it with
        // true.
        if (state instanceof ReadState) {
            showReadMode(wordId, false);
        } else if (state instanceof ReadCanListenState) {
            showReadMode(wordId, true);
        } else if (state instanceof ReadTipState) {
            ReadTipState tipState = (ReadTipState) state;
            // HAVE_TIP false sends DETAIL straight back to the controller, which then reports a
            // new session instead of anything being rendered here.
            boolean hasTips = tipState.getExtra().getBoolean("ExtraKeys.ViewStateExtra.HAVE_TIP");

            if (hasTips) {
                ArrayList<ITipable> tips = (ArrayList<ITipable>) tipState.getExtra().getSerializable("ExtraKeys.ViewStateExtra.TIP_CONTENT");
                boolean tipFinished = tipState.getExtra().getBoolean("ExtraKeys.ViewStateExtra.TIP_FINISH");

                // True if any earlier state in the footprint was a ReLearnState; it stops
                // showReLearnTips from auto-playing an example.
                boolean reLearned = false;
                for (IViewState itemState : states) {
                    if (itemState instanceof ReLearnState) {
                        reLearned = true;
                        break;
                    }
                }
                showReLearnTips(tips, tipFinished, reLearned);

            } else {
                learnManager.handleUIAction(UIAction.DETAIL);
            }

        } else if (state instanceof ReLearnState) {
            // The RELEARN_DRAW_EXAMPLE_EN extra becomes the recognizing flag of the recall view.
            boolean isRecognizing = state.getExtra().getBoolean("ExtraKeys.ViewStateExtra.RELEARN_DRAW_EXAMPLE_EN");
            showRecallMode(wordId, isRecognizing);
        } else if (state instanceof ExploreState) {
            // Both undo flags come from the state's extras; a missing key reads as false.
            boolean canUndo = state.getExtra().getBoolean("ExtraKeys.ViewStateExtra.EXPLORE_CAN_UNDO");
            boolean alreadyUndo = state.getExtra().getBoolean("ExtraKeys.ViewStateExtra.EXPLORE_ALREADY_UNDO");
            showExploreMode(wordId, canUndo, alreadyUndo);
        } else if (state instanceof ListenState) {
            showListenMode(wordId);
        } else if (state instanceof ListenTipState) {
            ListenTipState tipState = (ListenTipState) state;
            boolean hasTips = tipState.getExtra().getBoolean("ExtraKeys.ViewStateExtra.HAVE_TIP");

            if (hasTips) {
                // Same tip-list handling as the read tips, but without the footprint scan.
                ArrayList<ITipable> tips = (ArrayList<ITipable>) tipState.getExtra().getSerializable("ExtraKeys.ViewStateExtra.TIP_CONTENT");
                boolean tipFinished = tipState.getExtra().getBoolean("ExtraKeys.ViewStateExtra.TIP_FINISH");
                showListenTips(tips, tipFinished);
            } else {
                learnManager.handleUIAction(UIAction.DETAIL);
            }

        } else if (state instanceof SpellState) {
            showSpellMode(wordId);
        } else if (state instanceof SpellTipState) {
            SpellTipState tipState = (SpellTipState) state;
            // Spell tips are read without a HAVE_TIP check, unlike the read and listen tip states.
            ArrayList<ITipable> tips = (ArrayList<ITipable>) tipState.getExtra().getSerializable("ExtraKeys.ViewStateExtra.TIP_CONTENT");
            boolean tipFinished = tipState.getExtra().getBoolean("ExtraKeys.ViewStateExtra.TIP_FINISH");

            showSpellTips(tips, tipFinished);
        } else if (state instanceof DiscardState) {
            showDiscardMode(wordId);
        }
    }

    private void renderWordGroup(WordGroupSource source, IViewState state) {
        // Only NormalState is rendered for a group; the group's member ids are collected in list
        // order.
        if (state instanceof NormalState) {
            List<ISource> sources = source.getSourceList();
            List<Long> ids = new ArrayList<>();

            for (ISource itemSource : sources) {
                // Each member source's id is cast to Long, so members are expected to carry Long
                // ids.
                ids.add((Long) itemSource.getId());
            }

            showSummaryMode(ids);
        }

    }

    /**
     * Sequence: mode label, reset every child, loading on, then tasks for position 2 and item 1,
     * and only then the data lookup. A missing review shows the no-data error and leaves
     * currentPresenter null.
     */
    private void showReadMode(long wordId, boolean canListen) {
        showModeName("自评模式");
        resetAllPresenters();
        view.setLoading(true);
        getTask(SetPositionTask.class).create(2);
        getTask(SelectItemTask.class).create(1);
        // 获取数据
        CachedReview reviewObj = wordDataProvider.getCached(wordId);
        if (reviewObj == null) {
            showNoDataError();
        } else {
            recognitionPresenter.setAutoPlay(true);
            currentPresenter = recognitionPresenter;
            // The word data is set with code 18 and a false flag; showRecallMode passes 18 with
            // true.
            recognitionPresenter.setWordData(reviewObj, 18, false);
            recognitionPresenter.setPlayEnabled(false);
            recognitionPresenter.setRecognizing(false);
            recognitionPresenter.setAnswerShown(false);
            recognitionPresenter.setFinished(false);
            // canListen true gives STUDY_MODE_RECOGNITION and false gives STUDY_MODE_LISTENING.
            if (canListen) {
                recognitionPresenter.setControlMode(StudyControlWidget.STUDY_MODE_RECOGNITION);
            } else {
                recognitionPresenter.setControlMode(StudyControlWidget.STUDY_MODE_LISTENING);
            }
        }
    }


    /**
     * Same sequence as showReadMode but guarded by a view check. The recognizing flag comes from
     * the state, and the control mode is always LISTENING.
     */
    private void showRecallMode(long wordId, boolean isRecognizing) {
        if (view != null) {
            showModeName("回忆模式");
            resetAllPresenters();
            view.setLoading(true);
            getTask(SetPositionTask.class).create(2);
            getTask(SelectItemTask.class).create(1);
            // 获取数据
            CachedReview reviewObj = wordDataProvider.getCached(wordId);
            if (reviewObj == null) {
                showNoDataError();
            } else {
                recognitionPresenter.setAutoPlay(true);
                currentPresenter = recognitionPresenter;
                recognitionPresenter.setWordData(reviewObj, 18, true);
                recognitionPresenter.setPlayEnabled(false);
                recognitionPresenter.setRecognizing(isRecognizing);
                recognitionPresenter.setAnswerShown(false);
                recognitionPresenter.setFinished(false);
                recognitionPresenter.setControlMode(StudyControlWidget.STUDY_MODE_LISTENING);
            }
        }

    }

    /**
     * Does not reset or reload word data; it adjusts the recognition child as the previous state
     * left it. Each tip class sets one flag: Root, ExampleEn, ExplanationEn and ExplanationCn feed
     * play, recognizing, answer and finished. For example, [RootAddition, ExampleEnAddition] gives
     * true, true, false, false.
     */
    private void showReLearnTips(ArrayList<ITipable> content, boolean allShown, boolean withRelearn) {
        boolean hasRoots = false;
        boolean hasExampleEn = false;
        boolean hasExplanationEn = false;
        boolean hasExplanationCn = false;

        for (ITipable tip : content) {
            if (tip instanceof RootAddition) {
                hasRoots = true;
            } else if (tip instanceof ExampleEnAddition) {
                hasExampleEn = true;
            } else if (tip instanceof ExplanationEnAddition) {
                hasExplanationEn = true;
            } else if (tip instanceof ExplanationCnAddition) {
                hasExplanationCn = true;
            }
        }

        recognitionPresenter.setPlayEnabled(hasRoots);
        recognitionPresenter.setRecognizing(hasExampleEn);
        recognitionPresenter.setAnswerShown(hasExplanationEn);
        recognitionPresenter.setFinished(hasExplanationCn);

        // SUMMARY_WITH_SUB is used once every tip is shown, and LISTENING before that.
        if (allShown) {
            recognitionPresenter.setControlMode(StudyControlWidget.STUDY_MODE_SUMMARY_WITH_SUB);
        } else {
            recognitionPresenter.setControlMode(StudyControlWidget.STUDY_MODE_LISTENING);
        }

        ITipable tip;
        //如果不是relearn模式刚刚进进来，播放例句
        int tipsCount = content.size();
        // The example plays only when the newest tip, the last in the list, is ExampleEnAddition
        // and no ReLearnState appears in the footprint. For example, [Root, ExampleEn] with
        // withRelearn false calls onResume, while [ExampleEn, Root] does not.
        if (tipsCount > 0 && !withRelearn) {
            // 添加新的Tip时，播放最新增加的例句。
            tip = content.get(tipsCount - 1);
            if (tip != null && tip instanceof ExampleEnAddition) {
                recognitionPresenter.onResume();
            }
        }
    }

    /**
     * Discard mode sets no mode label and uses position 3; the word data gets code 17 with a true
     * flag, and the control mode is SUMMARY.
     */
    private void showDiscardMode(long wordId) {
        if (view != null) {
            resetAllPresenters();
            view.setLoading(true);
            getTask(SetPositionTask.class).create(3);
            getTask(SelectItemTask.class).create(1);

            // 获取数据
            CachedReview reviewObj = wordDataProvider.getCached(wordId);
            if (reviewObj == null) {
                showNoDataError();
            } else {
                recognitionPresenter.setAutoPlay(true);
                currentPresenter = recognitionPresenter;
                recognitionPresenter.setWordData(reviewObj, 17, true);
                recognitionPresenter.setControlMode(StudyControlWidget.STUDY_MODE_SUMMARY);

            }
        }
    }

    /**
     * The listen child receives only the study data from the cached review, not the whole
     * CachedReview.
     */
    private void showListenMode(long wordId) {
        if (view != null) {
            showModeName("听词模式");
            resetAllPresenters();

            view.setLoading(true);
            getTask(SetPositionTask.class).create(2);
            getTask(SelectItemTask.class).create(1);

            // 获取数据
            CachedReview reviewObj = wordDataProvider.getCached(wordId);
            if (reviewObj == null) {
                showNoDataError();
            } else {
                listenPresenter.setAutoPlay(true);
                currentPresenter = listenPresenter;
                listenPresenter.setWord(reviewObj.getStudyData());
                listenPresenter.setPlayEnabled(false);
                listenPresenter.setRecognizing(false);
                listenPresenter.setControlMode(StudyControlWidget.STUDY_MODE_PRODUCTION);
            }
        }
    }

    /**
     * 听词模式Tips的展示
     */
    private void showListenTips(ArrayList<ITipable> content, boolean allShown) {
        // ExampleEn tips switch on recognizing and ExampleCn tips switch on play; other tip
        // classes have no effect here.
        boolean exampleEn = false;
        boolean exampleCn = false;
        for (ITipable tip : content) {
            if (tip instanceof ExampleEnAddition) {
                exampleEn = true;
            } else if (tip instanceof ExampleCnAddition) {
                exampleCn = true;
            }
        }

        listenPresenter.setRecognizing(exampleEn);
        listenPresenter.setPlayEnabled(exampleCn);

        // SUMMARY_WITH_SUB once every tip is shown, and SPELL before that.
        if (allShown) {
            listenPresenter.setControlMode(StudyControlWidget.STUDY_MODE_SUMMARY_WITH_SUB);
        } else {
            listenPresenter.setControlMode(StudyControlWidget.STUDY_MODE_SPELL);
        }
        int tipsCount = content.size();
        // Unlike the read tips, a new English example plays here whatever the footprint contains.
        if (tipsCount > 0) {
            // 添加新的Tip时，播放最新增加的例句。
            ITipable tip = content.get(tipsCount - 1);
            if (tip != null && tip instanceof ExampleEnAddition) {
                listenPresenter.onResume();
            }
        }
    }

    /**
     * Uses position 1. The control mode is set with code 19 before the word is given to the spell
     * child.
     */
    private void showSpellMode(long wordId) {
        if (view != null) {
            showModeName("拼写模式");
            resetAllPresenters();

            view.setLoading(true);
            getTask(SetPositionTask.class).create(1);
            getTask(SelectItemTask.class).create(1);

            // 获取数据
            CachedReview reviewObj = wordDataProvider.getCached(wordId);
            if (reviewObj == null) {
                showNoDataError();
            } else {
                spellPresenter.setAutoPlay(true);
                currentPresenter = spellPresenter;
                spellPresenter.setPlayEnabled(false);
                spellPresenter.setRecognizing(true);
                spellPresenter.setControlMode(true, 19);
                spellPresenter.setWord(reviewObj.getStudyData());
            }
        }

    }

    /**
     * The flags come from the tip classes present, whatever their order. For example,
     * [AudioAddition, WordWithoutVowel] gives mode 17, [AudioAddition] gives 20, and an empty list
     * keeps 19. recognizing is the inverse of allShown.
     */
    private void showSpellTips(ArrayList<ITipable> content, boolean allShown) {
        boolean hasTaskWord = false;
        boolean hasVoiceOnce = false;
        boolean hasVoiceWithoutVowel = false;

        for (ITipable tip : content) {
            if (tip instanceof AudioAddition) {
                hasVoiceOnce = true;
            } else if (tip instanceof WordWithoutVowel) {
                hasVoiceWithoutVowel = true;
            } else if (tip instanceof WordSource) {
                hasTaskWord = true;
            }
        }

        // the control mode follows the strongest tip shown so far
        int mode = 19;

        if (hasVoiceWithoutVowel) {
            mode = 17;
        } else if (hasTaskWord) {
            mode = 18;
        } else if (hasVoiceOnce) {
            mode = 20;
        }

        // Play is enabled only when an AudioAddition tip is present, whatever mode was chosen.
        spellPresenter.setPlayEnabled(hasVoiceOnce);
        spellPresenter.setControlMode(true, mode);
        spellPresenter.setRecognizing(!allShown);
    }

    /**
     * Unlike the other word modes, loading is turned off here, not on, before the data lookup.
     */
    private void showExploreMode(long wordId, boolean canUndo, boolean alreadyUndo) {
        dataCache.onEnterExploreMode();
        if (view != null) {
            showModeName("探索模式");
            resetAllPresenters();
            view.setLoading(false);
            getTask(SetPositionTask.class).create(2);

            getTask(SelectItemTask.class).create(1);
            CachedReview reviewObj = wordDataProvider.getCached(wordId);

            if (reviewObj == null) {
                showNoDataError();
            } else {
                explorePresenter.setAutoPlay(true);
                currentPresenter = explorePresenter;
                // This first value is overridden by the branch below, which decides the final
                // state after setWordNote.
                explorePresenter.setPlayEnabled(canUndo);
                explorePresenter.setWordNote(wordId, reviewObj.getStudyData());
                // Undo is off only when both flags are false. alreadyUndo also calls release();
                // for example, canUndo=false and alreadyUndo=true gives undo enabled plus
                // release().
                if (!canUndo && !alreadyUndo) {
                    // 禁用UNDO
                    explorePresenter.setPlayEnabled(false);
                } else {
                    // 开启UNDO
                    explorePresenter.setPlayEnabled(true);
                    if (alreadyUndo) {
                        explorePresenter.release();
                    }
                }
                explorePresenter.setControlMode(StudyControlWidget.STUDY_MODE_SUMMARY);
            }
        }

    }

    /**
     * Reviews are collected in id order. One missing id shows the error and returns before the
     * summary child is touched and before onFinish, so a partial list is never shown.
     */
    private void showSummaryMode(List<Long> ids) {
        if (view != null) {
            showModeName("小结模式");
            resetAllPresenters();
            view.setLoading(false);
            getTask(SetPositionTask.class).create(1);
            getTask(SelectItemTask.class).create(2);
            // 获取数据
            List<CachedReview> reviews = new ArrayList<CachedReview>();
            for (Long wordId : ids) {
                CachedReview reviewObj = wordDataProvider.getCached(wordId.longValue());
                if (reviewObj == null) {
                    showNoDataError();
                    return;
                }

                reviews.add(reviewObj);
            }
            summaryPresenter.setAutoPlay(true);
            currentPresenter = summaryPresenter;
            summaryPresenter.showWords(reviews);
            summaryPresenter.setControlMode(StudyControlWidget.STUDY_MODE_SUMMARY_RETRY);
            // The loader is told the group is finished only after the summary has been handed its
            // words.
            wordDataProvider.onFinish();
        }

    }

    /**
     * Called at the start of every show method, which then turns loading back on when it needs it.
     * currentPresenter stays null until a lookup succeeds.
     */
    private void resetAllPresenters() {
        recognitionPresenter.setAutoPlay(false);
        explorePresenter.setAutoPlay(false);
        listenPresenter.setAutoPlay(false);
        spellPresenter.setAutoPlay(false);
        summaryPresenter.setAutoPlay(false);
        if (view != null) {
            view.setLoading(false);
        }
        currentPresenter = null;
    }

    /**
     * The mode label travels through SearchTask, and nothing happens if that task is not
     * registered.
     */
    private void showModeName(String mode) {
        SearchTask searchTask = getTask(SearchTask.class);
        if (searchTask != null) {
            searchTask.create(mode);
        }
    }

    /**
     * The toast uses the application context from AppContextHolder, not the presenter's context.
     * The RefreshTask is optional here.
     */
    private void showNoDataError() {
        Toast.makeText(
                AppContextHolder.getContext(),
                "请稍后，本地暂时没有可学习数据!",
                Toast.LENGTH_LONG)
                .show();

        RefreshTask refreshTask = getTask(RefreshTask.class);
        if (refreshTask != null) {
            refreshTask.create(null);
        }
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Notes are forwarded only while the summary child reports isPlaying; otherwise they are
     * dropped.
     */
    @Override
    public void saveNote(long wordId, NoteContent content) {
        if (summaryPresenter != null && summaryPresenter.isPlaying()) {
            summaryPresenter.saveNote(wordId, content);
        }
    }

    @Override
    public void onPause() {
        // Dispatch is by identity with currentPresenter, so nothing runs when it is null, and the
        // call each child receives differs by branch.
        if (currentPresenter == recognitionPresenter) {
            recognitionPresenter.onPause();
        } else if (currentPresenter == explorePresenter) {
            explorePresenter.onPause();
        } else if (currentPresenter == listenPresenter) {
            listenPresenter.onPause();
        } else if (currentPresenter == spellPresenter) {
            spellPresenter.onResume();
        } else if (currentPresenter == summaryPresenter) {
            summaryPresenter.release();
        }
    }

    @Override
    public void onDestroy() {
        // Only the explore child is forwarded onDestroy, and only while it is the current one.
        if (currentPresenter == explorePresenter) {
            explorePresenter.onDestroy();
        }
    }


}
