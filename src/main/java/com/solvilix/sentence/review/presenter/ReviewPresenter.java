/*
 * Drives one sentence review screen by connecting a ReviewSession to a ReviewCoordinator panel,
 * its sub-views and a StateMachine2 of review states. The constructor gives each sub-view its own
 * callback object, and all of them extend BaseCallback, so every view shares the same host
 * operations over this presenter's fields. startReview must run before any result or progress
 * event arrives, because it builds the state machine and controller and subscribes to session
 * results. A correct result rebuilds the states for the session's stage, and moveNext, reached
 * from views or a ProgressEvent, chooses between advancing, retrying, showing loading or
 * finishing. The timing fields are shared by the timer methods and submitResult.
 */
package com.solvilix.sentence.review.presenter;

import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.image.KeyboardVisibilityDetector;
import com.solvilix.sentence.R;
import com.solvilix.sentence.SentencePlayer;
import com.solvilix.sentence.event.ProgressEvent;
import com.solvilix.sentence.constant.ReviewResult;
import com.solvilix.sentence.content.AnswerViewManager;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.model.SentenceInfo;
import com.solvilix.sentence.review.ReviewActivity;
import com.solvilix.sentence.review.fsm.ReviewController;
import com.solvilix.sentence.review.fsm.StateMachine2;
import com.solvilix.sentence.review.state.ExploreState2;
import com.solvilix.sentence.review.state.IdleState;
import com.solvilix.sentence.review.state.InterpretState;
import com.solvilix.sentence.review.state.SummaryState;
import com.solvilix.sentence.review.state.TestAllWordsState;
import com.solvilix.sentence.review.state.TestNoSoundState;
import com.solvilix.sentence.review.state.TestOtherWordsState;
import com.solvilix.sentence.review.state.TestState;
import com.solvilix.sentence.review.session.ReviewSession;
import com.solvilix.sentence.review.presenter.ReviewView;
import com.solvilix.sentence.review.explore.AudioView;
import com.solvilix.sentence.review.explore.ExploreView;
import com.solvilix.sentence.review.explore.HostView;
import com.solvilix.sentence.review.explore.ReviewCoordinator;
import com.solvilix.sentence.review.explore.ScoreView;
import com.solvilix.sentence.review.explore.BasePresenter;
import com.solvilix.sentence.review.explore.TestView;
import com.solvilix.sentence.view.StatProgressBar;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Serves as the listener whose onTest, onExplore and similar methods update the stat bar and
 * switch the panel. It also implements ReviewView, the interface the screen calls for lifecycle,
 * back handling, timing and audio.
 */
public class ReviewPresenter implements ReviewController.StateListener, ReviewView {

    /**
     * Each view reference below is assigned only in the constructor and never replaced, so the
     * null checks elsewhere guard only against a coordinator or activity that returned null.
     */
    private ReviewCoordinator reviewPanel;
    private ReviewSession reviewEngine;
    private ReviewController flowController;
    private StateMachine2 stateMachine;
    private TestView testSection;
    private AudioView audioView;
    private ExploreView exploreView;
    private ScoreView scoreView;
    private HostView hostView;
    private StatProgressBar statBar;
    private WordSearchingWidget searchWidget;
    private AnswerViewManager reviewContent;
    private SentencePlayer reviewAudio;
    private KeyboardVisibilityDetector keyboardDetector;

    /**
     * lastTimeMillis marks the start of the interval now running, and elapsedSeconds holds whole
     * seconds already banked by pauseTimer. submitResult adds both together and then clears them.
     */
    private long lastTimeMillis = 0;
    private long elapsedSeconds = 0;

    /**
     * Field initializers run before the constructor body, so these callbacks already exist when
     * the constructor passes them to the views. Each subclass carries the full BaseCallback host
     * behaviour as well as its view-specific methods.
     */
    private BaseCallback baseCallback = new BaseCallback();
    private ExploreCallback audioCallback = new ExploreCallback();
    private WordListCallback exploreCallback = new WordListCallback();
    private PracticeCallback scoreCallback = new PracticeCallback();
    private ReviewEngineCallback testCallback = new ReviewEngineCallback();

    /**
     * Registration on the event bus happens first, so ProgressEvent posts can reach this object
     * even before startReview creates the state machine that moveNext needs.
     */
    public ReviewPresenter(ReviewSession engine, ReviewCoordinator panel, ReviewActivity activity) {
        EventBusUtils.register(this);
        reviewPanel = panel;
        reviewEngine = engine;
        // exampleListener is declared further down, but as an instance field it is initialized
        // before this constructor body runs, so a non-null listener is passed here.
        reviewEngine.setExampleListener(exampleListener);
        testSection = reviewPanel.getTestView();
        testSection.setPresenter(testCallback);
        audioView = reviewPanel.getAudioView();
        audioView.setPresenter(audioCallback);
        exploreView = reviewPanel.getExploreView();
        exploreView.setPresenter(exploreCallback);
        scoreView = reviewPanel.getScoreView();
        scoreView.setPresenter(scoreCallback);
        hostView = reviewPanel.getHostView();
        hostView.setHost(baseCallback);
        // The stat bar and the keyboard root are looked up in the activity's layout, so the
        // activity must already have its content view set when the presenter is built.
        statBar = (StatProgressBar) activity.findViewById(R.id.stat_bar);
        keyboardDetector = new KeyboardVisibilityDetector(activity,
                activity.findViewById(R.id.review_root));
        reviewContent = new AnswerViewManager(activity);
        reviewAudio = new SentencePlayer();
        searchWidget = new WordSearchingWidget.Builder(activity)
                .setPresenter(new WordSearchPresenter())
                .build();
    }

    /**
     * Receives ProgressEvent posts once the constructor has registered this object. It records the
     * event's timestamp, flag and label on the panel, then steps the flow exactly as a view
     * calling moveNext would.
     */
    public void onEventMainThread(ProgressEvent event) {
        if (reviewPanel != null) {
            reviewPanel.recordTime(event.getTimestamp(), event.isEnabled(), event.getLabel());
            baseCallback.moveNext();
        }
    }

    @Override
    public void startReview() {
        if (reviewPanel != null) {
            reviewPanel.onCreate();
        }
        stateMachine = new StateMachine2();
        flowController = new ReviewController(reviewEngine);
        // Passes this presenter to the controller that every state object is constructed with.
        flowController.setState(this);
        if (reviewEngine != null) {
            reviewEngine.setResultListener(resultListener);
        }
    }

    @Override
    public void release() {
        EventBusUtils.unregister(this);
        if (reviewAudio != null) {
            reviewAudio.onFinished();
        }
        if (reviewPanel != null) {
            reviewPanel.onDestroy();
        }
        if (testSection != null) {
            testSection.destroy();
        }
        if (audioView != null) {
            audioView.destroy();
        }
        if (exploreView != null) {
            exploreView.destroy();
        }
        if (scoreView != null) {
            scoreView.destroy();
        }
        if (hostView != null) {
            hostView.destroy();
        }
    }

    @Override
    public void handleBack() {
        if (!searchWidget.isDismissed()) {
            searchWidget.dismiss();
        } else {
            reviewPanel.finish();
        }
    }

    @Override
    public void resetTimer() {
        // Starts a new interval without touching the banked seconds.
        lastTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void pauseTimer() {
        // Banks the running interval in whole seconds and restarts it. Fractions are dropped per
        // interval, so two pauses of 1.9 s each add 2, not 3.
        elapsedSeconds += (System.currentTimeMillis() - lastTimeMillis) / 1000;
        lastTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void playSound(String path) {
        // playOnce and stopPlayback are handed straight to the same SentencePlayer that
        // BaseCallback.getPlayer exposes to the views.
        reviewAudio.playOnce(path);
    }

    @Override
    public void stopSound() {
        reviewAudio.stopPlayback();
    }

    @Override
    public int getPlaybackPosition() {
        return reviewAudio.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return reviewAudio.isPlaying();
    }

    /**
     * Forwards session example events to the panel: a shown example goes to updateExample and a
     * hidden one to setExample.
     */
    private ReviewSession.ExampleListener exampleListener = new ReviewSession.ExampleListener() {
        @Override
        public void onExampleShown(Example example) {
            if (reviewPanel != null) {
                reviewPanel.updateExample(example);
            }
        }

        @Override
        public void onExampleHidden(Example example) {
            if (reviewPanel != null) {
                reviewPanel.setExample(example);
            }
        }
    };

    /**
     * The panel is told about every result, but only a correct one resets timing and rebuilds the
     * flow. Incorrect results leave the state machine where it is.
     */
    private ReviewSession.ResultListener resultListener = new ReviewSession.ResultListener() {
        @Override
        public void onResult(boolean isCorrect, String feedback) {
            if (reviewPanel != null) {
                reviewPanel.updateState(isCorrect, feedback);
            }
            if (isCorrect) {
                // Restarts timing for the next item, so time spent before this correct answer is
                // not carried into the next submitResult.
                lastTimeMillis = System.currentTimeMillis();
                elapsedSeconds = 0;
                // stage 1 runs the training states, stage 2 only explore and summary
                if (reviewEngine.getStage() == 1) {
                    setupStates();
                    updateStat();
                    reviewPanel.retry();
                } else if (reviewEngine.getStage() == 2) {
                    // In stage 2 the next item is fetched before the states are rebuilt. If that
                    // item is still active, loading is shown and the machine stays at IDLE.
                    // Otherwise advance steps from the freshly built idle state, whose only next
                    // state is EXPLORE.
                    ReviewItem item = reviewEngine.getNextItem();
                    setupExploreStates();
                    if (item.isActive()) {
                        reviewPanel.showLoading();
                    } else {
                        stateMachine.advance();
                    }
                }
            }
        }
    };

    /**
     * Reads the session's current item at call time. When there is no item or no stat bar the call
     * does nothing, so each state callback below can call it freely.
     */
    public void updateStat() {
        if (statBar != null) {
            ReviewItem item = reviewEngine.getCurrentItem();
            if (item != null) {
                statBar.setStat(item.getInfo());
            }
        }
    }

    // Registers the training states and their allowed transitions, then starts at IDLE.
    private void setupStates() {
        IdleState idle = new IdleState(flowController);
        TestState testSound = new TestState(flowController);
        ExploreState2 explore = new ExploreState2(flowController);
        TestNoSoundState testNoSound = new TestNoSoundState(flowController);
        InterpretState showChinese = new InterpretState(flowController);
        SummaryState showSummary = new SummaryState(flowController);
        TestOtherWordsState testExtra = new TestOtherWordsState(flowController);
        TestAllWordsState testAll = new TestAllWordsState(flowController);

        stateMachine.addState("IDLE", idle);
        stateMachine.addState("TEST", testSound);
        stateMachine.addState("EXPLORE", explore);
        stateMachine.addState("TEST_NO_SOUND", testNoSound);
        stateMachine.addState("INTERPRET", showChinese);
        stateMachine.addState("SUMMARY", showSummary);
        stateMachine.addState("TEST_OTHER_WORDS", testExtra);
        stateMachine.addState("TEST_ALL_WORDS", testAll);

        // IDLE may open with any of the five test-style states, which lets the controller pick the
        // first exercise for an item.
        idle.addNextState(testSound);
        idle.addNextState(testNoSound);
        idle.addNextState(showChinese);
        idle.addNextState(testExtra);
        idle.addNextState(testAll);

        // Each test-style state can hand over to EXPLORE, and INTERPRET can also go straight to
        // the other-words or all-words tests.
        testSound.addNextState(explore);
        testNoSound.addNextState(explore);
        showChinese.addNextState(explore);
        testExtra.addNextState(explore);
        testAll.addNextState(explore);

        showChinese.addNextState(testExtra);
        showChinese.addNextState(testAll);

        // EXPLORE can loop back to any test state or move to SUMMARY. SUMMARY gets no next state
        // here, so leaving it goes through moveNext's reset to IDLE.
        explore.addNextState(testSound);
        explore.addNextState(testNoSound);
        explore.addNextState(showChinese);
        explore.addNextState(testExtra);
        explore.addNextState(testAll);
        explore.addNextState(showSummary);

        // Setting IDLE as current is what lets moveNext act, since moveNext does nothing while no
        // state is current.
        stateMachine.setState("IDLE");
    }

    // Registers only the explore and summary states, then starts at IDLE.
    private void setupExploreStates() {
        IdleState idle = new IdleState(flowController);
        ExploreState2 explore = new ExploreState2(flowController);
        SummaryState showSummary = new SummaryState(flowController);

        stateMachine.addState("IDLE", idle);
        stateMachine.addState("EXPLORE", explore);
        stateMachine.addState("SUMMARY", showSummary);

        idle.addNextState(explore);
        // The self-transition lets stage 2 show item after item in EXPLORE, and SUMMARY can return
        // to EXPLORE.
        explore.addNextState(explore);
        explore.addNextState(showSummary);
        showSummary.addNextState(explore);

        stateMachine.setState("IDLE");
    }

    @Override
    public void onTest() {
        updateStat();
        if (reviewPanel != null) {
            reviewPanel.showTest();
        }
    }

    @Override
    public void onExplore(String state) {
        updateStat();
        // Stage 2 always uses the same generic title. In stage 1 the title depends on the state
        // name passed in, and unmatched names fall to the default, which is the same string stage
        // 2 uses. For example, "TEST_NO_SOUND" selects the second case. The state name is also
        // passed on to the panel as the body argument.
        if (reviewEngine.getStage() == 2) {
            if (reviewPanel != null) {
                reviewPanel.setTitleAndBody("\u53e5\u5b50\u8be6\u60c5", state);
            }
        } else {
            String title;
            switch (state) {
                case "TEST":
                    title = "\u542c\u5199\u8bad\u7ec3";
                    break;
                case "TEST_NO_SOUND":
                    title = "\u586b\u7a7a\u8bad\u7ec3";
                    break;
                case "TEST_ALL_WORDS":
                    title = "\u9ed8\u5199\u8bad\u7ec3";
                    break;
                case "TEST_OTHER_WORDS":
                    title = "\u8bed\u8a00\u7ec4\u7ec7\u8bad\u7ec3";
                    break;
                case "INTERPRET":
                    title = "\u80cc\u8bf5\u8bad\u7ec3";
                    break;
                default:
                    title = "\u53e5\u5b50\u8be6\u60c5";
            }
            if (reviewPanel != null) {
                reviewPanel.setTitleAndBody(title, state);
            }
        }
    }

    @Override
    public void onTestNoSound() {
        updateStat();
        if (reviewPanel != null) {
            reviewPanel.showTestNoSound();
        }
    }

    @Override
    public void onInterpret() {
        updateStat();
        if (reviewPanel != null) {
            reviewPanel.showInterpret();
        }
    }

    @Override
    public void onSummary() {
        updateStat();
        if (reviewPanel != null) {
            reviewPanel.showSummary();
        }
    }

    @Override
    public void onTestOtherWords() {
        updateStat();
        if (reviewPanel != null) {
            reviewPanel.showTestOtherWords();
        }
    }

    @Override
    public void onTestAllWords() {
        updateStat();
        if (reviewPanel != null) {
            reviewPanel.showTestAllWords();
        }
    }

    /**
     * Host operations shared by every view callback. The methods read presenter fields at call
     * time, so they always act on the session's current item and the current state machine.
     */
    private class BaseCallback implements BasePresenter.Host {

        @Override
        public void search(String input) {
            if (searchWidget != null) {
                searchWidget.search(input);
            }
        }

        @Override
        public AnswerViewManager getContent() {
            return reviewContent;
        }

        @Override
        public SentenceInfo getSentence() {
            // Returns null when the session has no current item, instead of failing.
            SentenceInfo sentence = null;
            ReviewItem item = reviewEngine.getCurrentItem();
            if (item != null) {
                sentence = item.getSentenceData();
            }
            return sentence;
        }

        @Override
        public void dismissSearch() {
            if (searchWidget != null) {
                searchWidget.dismiss();
            }
        }

        @Override
        public SentencePlayer getPlayer() {
            return reviewAudio;
        }

        @Override
        public void showToast(int textRes) {
            reviewPanel.showToast(textRes);
        }

        @Override
        public void submitResult(boolean result) {
            long exampleId = reviewEngine.getCurrentItem().getSentenceData().getId();
            long timeLogged = elapsedSeconds + (System.currentTimeMillis() - lastTimeMillis) / 1000;
            lastTimeMillis = System.currentTimeMillis();
            elapsedSeconds = 0;
            reviewEngine.submitAnswer(exampleId, result ? ReviewResult.SUCCESS : ReviewResult.FAILURE, timeLogged);
        }

        /**
         * Acts only once a state is current. In EXPLORE it fetches the next item and advances. In
         * SUMMARY it goes back to IDLE, and in stage 1 with the session unfinished it retries
         * instead of advancing. In any other state, a done item opens the finish screen (stage 1)
         * or closes the screen (stage 2), an active item shows loading, and in both cases the
         * state stays put. Only the remaining paths reach advance().
         */
        @Override
        public void moveNext() {
            if (stateMachine.getCurrentState() != null) {
                String state = stateMachine.getCurrentState().getName();
                if (StringUtils.equals(state, "EXPLORE")) {
                    reviewEngine.getNextItem();
                } else if (StringUtils.equals(state, "SUMMARY")) {
                    // Resetting to IDLE before the retry check means the retried item starts again
                    // from IDLE, whose next states are the exercise states.
                    stateMachine.setState("IDLE");
                    if (reviewEngine.getStage() == 1 && !reviewEngine.isFinished()) {
                        reviewPanel.retry();
                        return;
                    }
                    reviewEngine.getNextItem();
                } else {
                    if (reviewEngine.getCurrentItem().isDone()) {
                        if (reviewEngine.getStage() == 1) {
                            reviewPanel.openFinishScreen();
                        } else if (reviewEngine.getStage() == 2) {
                            reviewPanel.finish();
                        }
                        return;
                    } else if (reviewEngine.getCurrentItem().isActive()) {
                        reviewPanel.showLoading();
                        return;
                    }
                }
                stateMachine.advance();
            }
        }

        @Override
        public ReviewItem getCurrentItem() {
            return reviewEngine.getCurrentItem();
        }

        @Override
        public List<SentenceInfo> getExamples() {
            return reviewEngine.getItems();
        }

        @Override
        public void showLoading() {
            reviewPanel.release();
        }

        @Override
        public void dismissLoading() {
            reviewPanel.resume();
        }

        @Override
        public void refreshStat() {
            updateStat();
        }

        @Override
        public void setTitle(String title) {
            reviewPanel.setTitle(title);
        }
    }

    /**
     * Every getter goes through getCurrentItem on each call, so the explore view always sees the
     * item the session holds now. finishMaking pushes that item's word list to the panel.
     */
    private class WordListCallback extends BaseCallback implements ExploreView.Presenter {

        @Override
        public List<IdTextHolder> getExampleSentences() {
            return reviewEngine.getCurrentItem().getSentenceData().getWordItems();
        }

        @Override
        public List<Sentence.Note> getNotes() {
            return reviewEngine.getCurrentItem().getNotes();
        }

        @Override
        public List<ExampleData> getWords() {
            return reviewEngine.getCurrentItem().getSentenceData().getExtraCards();
        }

        @Override
        public List<ExampleData> getSavedWords() {
            return reviewEngine.getCurrentItem().getSentenceData().getCards();
        }

        @Override
        public void finishMaking() {
            List<IdTextHolder> sentences = getExampleSentences();
            reviewPanel.setSentences(sentences);
        }

        @Override
        public void saveSentence(ExampleData sentence, List<IdTextHolder> words) {
            reviewPanel.setSentence(sentence, words);
        }
    }

    /**
     * Recording, answering, hint flags and choice mode are forwarded one-to-one to the session,
     * and skip submits through the session's own submitResult rather than BaseCallback's timed
     * one.
     */
    private class PracticeCallback extends BaseCallback implements ScoreView.Presenter {

        @Override
        public void cancelRecording() {
            reviewEngine.cancelRecording();
        }

        @Override
        public void stopRecording() {
            reviewEngine.stopRecording();
        }

        @Override
        public void submitAnswer(String input, int mode) {
            reviewEngine.recordAnswer(input, mode);
        }

        @Override
        public boolean isRecording() {
            return reviewEngine.isRecording();
        }

        @Override
        public void playRecording() {
            reviewEngine.playRecording();
        }

        @Override
        public void skip() {
            reviewEngine.submitResult();
        }

        @Override
        public boolean isSkipped() {
            return reviewEngine.isLastItem();
        }

        @Override
        public boolean isAnswered() {
            return reviewEngine.isLoading();
        }

        @Override
        public void openAppSettings() {
            reviewEngine.openAppSettings();
        }

        @Override
        public boolean isChoiceMode() {
            return reviewEngine.isChoiceMode();
        }

        @Override
        public boolean isFirstHint() {
            return reviewEngine.isFirstHint();
        }

        @Override
        public void clearFirstHint() {
            reviewEngine.clearFirstHint();
        }

        @Override
        public boolean isFirstScratch() {
            return reviewEngine.isFirstScratch();
        }

        @Override
        public void clearFirstScratch() {
            reviewEngine.clearFirstScratch();
        }

        @Override
        public void setChoiceMode(boolean choiceMode) {
            reviewEngine.setChoiceMode(choiceMode);
        }
    }

    /**
     * markDone asks the session for its next item without advancing the state machine. Stepping
     * the flow stays with moveNext.
     */
    private class ReviewEngineCallback extends BaseCallback implements TestView.Presenter {

        @Override
        public boolean isTestDone() {
            return reviewEngine.hasNextItem();
        }

        @Override
        public void markDone() {
            reviewEngine.getNextItem();
        }
    }

    /**
     * Gives the audio view the shared keyboard detector built in the constructor and reports
     * whether the search widget is currently on screen.
     */
    private class ExploreCallback extends BaseCallback implements AudioView.Presenter {

        @Override
        public KeyboardVisibilityDetector getKeyboardDetector() {
            return keyboardDetector;
        }

        @Override
        public boolean isSearchShowing() {
            return searchWidget.isShowing();
        }
    }
}
