/*
 * Drives a quiz card for one learning record: bindRecord fills the spelling/audio header, the
 * choice list and the progress counters from the record and its bundle config, then shows the quiz
 * view. onStart resolves the quiz view and its three plugins and installs a hint callback and a
 * player callback. The player's play and stop count as right and wrong answers; each is reported
 * to the Listener at once and then, 130 ms later on the main thread, as onRecognize or
 * SIGNAL_WRONG. The presenter also receives playback callbacks that toggle the sound-playing
 * indicator. onStart must run before bindRecord, because every view field is null until then.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.words.common.model.ChoiceSelection;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.LearningRecordWithSelection;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.main.fsm.StateMachine;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningFooterView;
import com.solvilix.words.learning.main.contract.HintView;
import com.solvilix.words.learning.main.contract.PlayerView;
import com.solvilix.words.learning.main.view.ChoiceListView;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.learning.main.view.QuizView;
import com.solvilix.words.learning.main.view.SpellingInputView;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class PlaybackPresenter extends AbstractView<LearningSettings> implements LearningFooterView, SoundPlayer.PlaybackCallback {

    private QuizView view;

    private ProgressView progressView;

    private SpellingInputView audioView;

    private ChoiceListView controlView;

    private LearningRecord task;

    /**
     * Config from the bound record's bundle, set in bindRecord and read by the hint callback and
     * the header.
     */
    private StudyPlanConfig wordInfo;

    private Listener listener;

    @Override
    protected LearningSettings createModel() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        this.view = getPlugin(QuizView.class);
        this.progressView = view.getPlugin(ProgressView.class);
        this.audioView = view.getPlugin(SpellingInputView.class);
        this.controlView = view.getPlugin(ChoiceListView.class);

        this.audioView.setComponent(new HintView() {
            @Override
            public void showHint() {
                // A hint appears only for pinned configs, and it shows the config's icon URL.
                if (wordInfo.isPinned()) {
                    audioView.setHint(wordInfo.getIconUrl());
                }
            }
        });

        this.controlView.setComponent(new PlayerView() {
            @Override
            public void play() {
                // play counts as a right answer: onRight is sent now and onRecognize after the
                // delay.
                if (listener != null) {
                    listener.onRight();
                }

                postResult(false);
            }

            @Override
            public void stop() {
                // stop counts as a wrong answer: onWrong is sent now and SIGNAL_WRONG after the
                // delay.
                if (listener != null) {
                    listener.onWrong();
                }

                postResult(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the references are dropped here; no audio is stopped.
        this.view = null;
        this.progressView = null;
        this.audioView = null;
        this.controlView = null;
    }

    public void bindRecord(LearningRecord task) {
        // A record without a bundle is ignored entirely, leaving any earlier record and view state
        // in place.
        if (task.getBundle() != null) {
            this.task = task;
            this.wordInfo = this.task.getBundle().getConfig();

            showWordHeader();
            showAudioPair();
            showCounters();

            setPlaying(true);

            // Do play pronunciation audio when view comes up
            boolean mute = AudioType.MUTE == getModel().getAudioType();
            // Auto-play setup needs a pinned config, a model audio type other than MUTE and
            // auto-play enabled. The presenter then registers itself as the retry listener before
            // the hint is set.
            if (wordInfo.isPinned() && !mute && getModel().isAutoPlayWordEnabled()) {
                this.audioView.setRetryListener(this);
                this.audioView.setHint(wordInfo.getIconUrl());
            }
        }
    }

    public void setPlaying(boolean visible) {
        // Maps the flag straight onto the quiz view's visibility.
        if (visible) {
            view.setVisible(true);
        } else {
            view.setVisible(false);
        }
    }

    private void showWordHeader() {
        // The sound icon is shown only for pinned configs; the pronunciation and content come from
        // the cover URL and the description.
        if (wordInfo.isPinned()) {
            this.audioView.setSoundVisible(true);
        } else {
            this.audioView.setSoundVisible(false);
        }
        this.audioView.setPronunciation(wordInfo.getCoverUrl());
        this.audioView.setContent(wordInfo.getDescription());
    }

    private void showAudioPair() {
        // Choices are shown only for records that carry a selection; other records leave the
        // choice list as it was.
        if (this.task instanceof LearningRecordWithSelection) {
            ChoiceSelection selection = ((LearningRecordWithSelection) this.task).getSelection();
            this.controlView.showChoices(selection.getItems(), selection.getIndex());
        }
    }

    @Override
    public void onError(String url) {
        // Errors and stops both clear the playing indicator; only onStart sets it.
        this.audioView.setSoundPlaying(false);
    }

    @Override
    public void onStart(String url) {
        this.audioView.setSoundPlaying(true);
    }

    @Override
    public void onStop(String url) {
        this.audioView.setSoundPlaying(false);
    }

    private void postResult(final boolean wrong) {
        // A new main-thread worker schedules the outcome 130 ms later, and the listener is checked
        // when the action fires, not when it is scheduled.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (wrong) {
                    if (listener != null) {
                        listener.onSignal(StateMachine.Signal.SIGNAL_WRONG);
                    }
                } else {
                    if (listener != null) {
                        listener.onRecognize();
                    }
                }
            }
        }, 130, TimeUnit.MILLISECONDS);
    }


    private void showCounters() {
        // Expects the record to have a counter; its values go into ProgressData2 in max, read,
        // listen, write, speak order.
        ReviewCounter counter = task.getCounter();

        int maxCount = counter.getMaxCount();
        int readCount = counter.getReadCount();
        int listenCount = counter.getListenCount();
        int writeCount = counter.getWriteCount();
        int speakCount = counter.getSpeakCount();

        ProgressView.ProgressData2 progress = new ProgressView.ProgressData2(maxCount,
                readCount,
                listenCount,
                writeCount,
                speakCount);
        this.progressView.showProgress(progress);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the immediate right/wrong calls and the delayed recognise or wrong signal from the
     * player callback.
     */
    public interface Listener {

        void onSignal(StateMachine.Signal signal);

        void onWrong();

        void onRight();

        void onRecognize();
    }
}
