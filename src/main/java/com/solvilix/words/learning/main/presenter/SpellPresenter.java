/*
 * Runs the spelling exercise for one word. Callbacks that practiceView receives through
 * WordInputView send signals into the shared spell StateMachine, and handleState updates the view
 * according to the state the machine lands in. checkAnswer matches typed text against the word or
 * its original form and records in matchedOriginal which one matched; hideKeyboard then uses that
 * to choose its signal. The outcome reaches the Listener through setCorrect, onWrong or onRight,
 * followed by a learning-flow signal sent 200 ms after feedback is shown.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.base.mvp.Releasable;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.main.fsm.spell.CorrectState;
import com.solvilix.words.learning.main.fsm.spell.IncorrectState;
import com.solvilix.words.learning.main.fsm.spell.OriginalFormState;
import com.solvilix.words.learning.main.fsm.spell.PendingState;
import com.solvilix.words.learning.main.fsm.spell.RetryState;
import com.solvilix.words.learning.main.fsm.spell.SpellingState;
import com.solvilix.words.learning.main.fsm.spell.StateMachine;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningToolbarView;
import com.solvilix.words.learning.main.contract.WordInputView;
import com.solvilix.words.learning.main.view.SimpleLoadingView;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.learning.main.view.WordPracticeView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import com.solvilix.biz.common.presenter.AbstractView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SpellPresenter extends AbstractView<Releasable> implements LearningToolbarView {
    private SimpleLoadingView loadingView;
    private WordPracticeView practiceView;
    private ProgressView progressView;


    private LearningRecord record;
    private WordDetailBundle bundle;

    private Listener listener;


    /**
     * Toggled by each showKeyboard call: while false, showKeyboard shows the input, and while true
     * it sends SPELL_CORRECT. OriginalFormState resets it to false.
     */
    private boolean attempted;
    /**
     * Set once a wrong state has been reported to a listener; it suppresses onRight and turns the
     * delayed signal into SIGNAL_WRONG.
     */
    private boolean answered;
    /**
     * Result of the last checkAnswer; true only when a full match succeeded through the original
     * form.
     */
    private boolean matchedOriginal;

    @Override
    protected Releasable createModel() {
        return createSettings();
    }

    protected LearningSettings createSettings() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        // Both views are looked up through the loading view, so it must provide them.
        loadingView = getPlugin(SimpleLoadingView.class);
        practiceView = loadingView.getPlugin(WordPracticeView.class);
        progressView = loadingView.getPlugin(ProgressView.class);

        practiceView.setComponent(new WordInputView() {
            @Override
            public void clearInput() {
                // Clearing the input counts as an incorrect attempt.
                SpellingState state = nextState(StateMachine.Signal.SPELL_INCORRECT);
                handleState(state);
            }

            @Override
            public void showKeyboard() {
                if (attempted) {
                    SpellingState state = nextState(StateMachine.Signal.SPELL_CORRECT);
                    handleState(state);
                } else {
                    practiceView.setVisible(true);
                    practiceView.showInput();
                    practiceView.clearFeedback();
                    practiceView.setSubmitVisible(false);
                }
                attempted = !attempted;
            }

            @Override
            public void hideKeyboard() {
                SpellingState state;
                // Uses the flag left by the most recent checkAnswer, so checkAnswer must run
                // before this.
                if (matchedOriginal) {
                    state = nextState(StateMachine.Signal.SPELL_ORIGINALFORM);
                } else {
                    state = nextState(StateMachine.Signal.SPELL_CORRECT);
                }
                handleState(state);
            }

            @Override
            public boolean checkAnswer(String text, String word, String originalWord, boolean isFull) {
                return SpellPresenter.this.checkAnswer(text, word, originalWord, isFull);
            }
        });
    }

    @Override
    protected void onDestroy() {

        if (practiceView != null) {
            // practiceView is released before the references are dropped; bindLearningRecord must
            // not be called after destroy.
            practiceView.release();
        }
        loadingView = null;
        practiceView = null;
        progressView = null;
    }

    public void bindLearningRecord(final LearningRecord record) {
        // record must be non-null; a record without a bundle is ignored and the previous state is
        // kept.
        if (record.getBundle() == null) {
            return;
        }
        this.record = record;
        this.answered = false;
        this.matchedOriginal = false;

        setLoading(true);
        this.bundle = this.record.getBundle();
        bindCounters();
        bindWord();
    }

    private void bindCounters() {
        ReviewCounter reviewCounter = record.getCounter();
        int readCount = reviewCounter.getReadCount();
        int listenCount = reviewCounter.getListenCount();
        int maxCount = reviewCounter.getMaxCount();
        int spellCount = reviewCounter.getWriteCount();
        int speakCount = reviewCounter.getSpeakCount();
        ProgressView.ProgressData2 progressData = new ProgressView.ProgressData2(maxCount, readCount, listenCount, spellCount, speakCount);
        progressView.showProgress(progressData);
    }

    private void bindWord() {
        practiceView.setBundle(bundle);
    }

    public void setLoading(boolean loading) {
        loadingView.setLoading(loading);
    }

    private void handleState(SpellingState state) {
        if (state instanceof CorrectState) {
            // onRight fires only if no wrong state was reported for this word; the delayed signal
            // is SIGNAL_WRONG whenever one was.
            if (!answered) {
                onCorrect();
            }
            scheduleFeedback(answered);
        } else if (state instanceof IncorrectState) {
            // Incorrect shows the description as the word text unless a hint is visible, in which
            // case only the hint icon is refreshed.
            String pronProgressDescription = bundle.getConfig().getDescription();
            if (!practiceView.isHintVisible()) {
                practiceView.setWordText(pronProgressDescription);
            } else {
                practiceView.setHint(bundle.getConfig().getIconUrl());
            }
            onIncorrect();
        } else if (state instanceof RetryState) {
            if (practiceView.isHintVisible()) {
                practiceView.setHint(bundle.getConfig().getIconUrl());
            }
            String pronProgressDescription = bundle.getConfig().getDescription();
            practiceView.setWordText(pronProgressDescription);
            onIncorrect();
        } else if (state instanceof PendingState) {
            if (practiceView.isHintVisible()) {
                practiceView.setHint(bundle.getConfig().getIconUrl());
            }
            practiceView.showPending();
            onIncorrect();
        } else if (state instanceof OriginalFormState) {
            // Original form locks the input, shows the hint and feedback, and hides the answer.
            // attempted is cleared so the next showKeyboard shows the input again. This state does
            // not notify the listener.
            practiceView.setInputEnabled(false);
            practiceView.setHintVisible(true);
            practiceView.resetInput();
            practiceView.showFeedback();
            practiceView.setAnswerVisible(false);
            attempted = false;
        }
    }

    private SpellingState nextState(StateMachine.Signal signal) {
        // The machine is a shared singleton, so its state carries over between calls and words;
        // the result is whatever state it holds after the dispatch.
        StateMachine machine = StateMachine.getInstance();
        machine.dispatch(signal);
        return machine.getState();
    }

    public boolean checkAnswer(String text, String word, String originalWord, boolean isFull) {
        // Locale.US keeps case folding independent of the device locale; null arguments throw
        // here.
        text = text.toLowerCase(Locale.US);
        word = word.toLowerCase(Locale.US);
        originalWord = originalWord.toLowerCase(Locale.US);
        // Reset first, so the flag reflects only this call.
        matchedOriginal = false;
        if (StringUtils.isNotBlank(text)) {
            // 相等 or 以我的输入开头
            boolean result = isFull ? StringUtils.equals(word, text) : word.startsWith(text);
            // For word "went", original "go" and full text "go", the word check fails, the
            // original matches, and matchedOriginal becomes true. A prefix "g" also returns true
            // but leaves the flag false.
            if (!result) {
                // 没有单词本身时， 保底显示原型，原型当作完美匹配
                result = isFull ? StringUtils.equals(originalWord, text) : originalWord.startsWith(text);
                if (isFull && result) {
                    matchedOriginal = true;
                }
            }
            return result;
        }
        // Blank or empty input never matches.
        return false;
    }

    private void onIncorrect() {
        if (listener != null) {
            listener.onWrong();
            // answered is set only when a listener exists; onWrong is called before
            // setCorrect(false).
            answered = true;
            listener.setCorrect(false);
        }
    }

    private void onCorrect() {
        if (listener != null) {
            listener.onRight();
        }
    }

    private void scheduleFeedback(boolean wrong) {
        // Feedback shows at once. The signal follows 200 ms later on the main thread, and it comes
        // from the learning-flow StateMachine rather than the spell one.
        practiceView.showFeedback();
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (wrong) {
                    if (listener != null) {
                        listener.onSignal(com.solvilix.words.learning.main.fsm.StateMachine.Signal.SIGNAL_WRONG);
                    }
                } else {
                    if (listener != null) {
                        listener.onSignal(com.solvilix.words.learning.main.fsm.StateMachine.Signal.SIGNAL_RIGHT);
                    }
                }
            }
        }, 200L, TimeUnit.MILLISECONDS);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        void onSignal(com.solvilix.words.learning.main.fsm.StateMachine.Signal signal);

        public void setCorrect(boolean correct);

        void onWrong();

        void onRight();
    }
}
