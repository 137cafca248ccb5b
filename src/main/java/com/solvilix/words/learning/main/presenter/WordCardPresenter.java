/*
 * Runs a listening card of up to three steps for one learning record. bindRecord shows the review
 * counters and the first entry's word, with <vocab> spans masked, and its meaning, then sets step
 * 1 and plays the config's icon URL when the config is pinned. The ListenView calls back through
 * ListenContract: judgeAnswer counts only step 1 as right, advanceStep moves from 1 to 2 (when
 * entries exist) and from 2 to 3, and markWrong and startRecognition send fixed signals, all
 * through the Listener. A shared playback callback compares each URL with the model URL of the
 * first entry's audio to choose wave, download or play animations; when that audio fails, it
 * fetches example audio instead.
 */
package com.solvilix.words.learning.main.presenter;

import android.text.TextUtils;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.learning.main.fsm.StateMachine;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningBaseView;
import com.solvilix.words.learning.main.view2.LearningToolbarView;
import com.solvilix.words.learning.main.view.ListenView;
import com.solvilix.words.learning.main.contract.listener.ListenContract;
import com.solvilix.words.learning.main.view.ListenView.ListenData;
import com.solvilix.words.learning.main.view.ListenView.ListenProgress;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class WordCardPresenter extends AbstractView<LearningSettings> implements LearningBaseView, LearningToolbarView, ListenContract {

    private ListenView view;

    private LearningRecord task;

    /**
     * Current step, from 1 to 3; it is reset to 1 in bindRecord and changed only by advanceStep.
     */
    private int step;

    private Listener listener;

    private SoundPlayer.PlaybackCallback audioListener = new SoundPlayer.PlaybackCallback() {

        boolean isCurrentAudio(String callbackUrl) {
            // A callback URL is current when it equals the model URL for the first entry's audio
            // name and type; without audio, the name "" and the type MUTE are used.
            MultiAudioAddr audioAddr = getFirstAudioAddr();
            String audioName = audioAddr == null ? "" : audioAddr.audioName;
            AudioType type = audioAddr == null ? AudioType.MUTE : audioAddr.audioType;
            String audioUrl = getModel().getAudioUrl(audioName, type);
            return TextUtils.equals(callbackUrl, audioUrl);
        }

        @Override
        public void onError(String url) {
            // When the first entry's own audio fails, example audio for that entry's id is
            // requested with the same type; a failure on any other URL just stops the play
            // animation.
            if (isCurrentAudio(url)) {
                // load example audio
                WordEntry item = getFirstItem();
                if (item != null) {
                    AudioType type = getFirstAudioAddr() == null ? AudioType.MUTE : getFirstAudioAddr().audioType;
                    loadExampleAudio(item.getId(), type);
                } else {
                    view.stopWaveAnimation();
                }
            } else {
                view.stopPlayAnimation();
            }
        }

        @Override
        public void onStart(String url) {
            // The current audio starts the wave animation, and any other URL starts the download
            // animation.
            if (isCurrentAudio(url)) {
                view.startWaveAnimation();
            } else {
                view.startDownloadAnimation();
            }
        }

        @Override
        public void onStop(String url) {
            // The play animation is stopped for every URL; the current audio also stops the wave
            // animation.
            view.stopPlayAnimation();
            if (isCurrentAudio(url)) {
                view.stopWaveAnimation();
            } else {
                view.stopPlayAnimation();
            }
        }
    };

    @Override
    protected LearningSettings createModel() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        this.view = getPlugin(ListenView.class);
        // The presenter itself is the ListenContract that the view calls back into.
        this.view.setComponent(this);
    }

    @Override
    protected void onDestroy() {
        if (this.view != null) {
            view.stopAll();
        }
        this.view = null;
    }

    public void bindRecord(LearningRecord task) {
        // A null record, or one without a bundle, is ignored, and the earlier record and step are
        // kept.
        if (task == null || task.getBundle() == null) {
            return;
        }

        this.task = task;

        // Note step starts from 1 to 3
        this.step = 1;

        // Stats and word detail are filled in before the view is made visible and set to step 1.
        showStats();
        showWordDetail();

        view.setVisible(true);
        view.setState(step);
        showPronunciation(getWordInfo());
    }

    private void showStats() {
        // Expects a non-null counter; the five counts go into ListenProgress in max, read, listen,
        // write, speak order.
        ReviewCounter stats = this.task.getCounter();

        int maxCount = stats.getMaxCount();
        int readCount = stats.getReadCount();
        int listenCount = stats.getListenCount();
        int writeCount = stats.getWriteCount();
        int speakCount = stats.getSpeakCount();

        ListenProgress progress = new ListenProgress(
                maxCount,
                readCount,
                listenCount,
                writeCount,
                speakCount
        );

        this.view.showProgress(progress);
    }

    private void showWordDetail() {
        // Each missing case (no bundle, no entries, a null first entry) still shows an empty
        // ListenData, so the view is reset instead of keeping old content.
        WordDetailBundle bundle = getWordData();
        if (bundle == null) {
            ListenData data = new ListenData();
            view.showListen(data);
            return;
        }

        if (!hasItems()) {
            ListenData data = new ListenData();
            view.showListen(data);
            return;
        }
        WordEntry item = bundle.getEntries().getEntries().get(0);
        if (item == null) {
            ListenData data = new ListenData();
            view.showListen(data);
            return;
        }

        ListenData data = new ListenData();
        // The example text is the masked word. expanded is true only when the entry has an audio
        // address with a non-empty audio name.
        String maskedVocab = maskVocab(item, getWordInfo());
        data.example = maskedVocab == null ? item.getWord() : maskedVocab;
        data.translation = item.getMeaning();
        data.expanded = item.getAudioAddr() != null && StringUtils.isNotEmpty(item.getAudioAddr().audioName);
        view.showListen(data);
    }

    private StudyPlanConfig getWordInfo() {
        // Null when no record is bound or its bundle is missing.
        return task != null && task.getBundle() != null ? task.getBundle().getConfig() : null;
    }

    private WordDetailBundle getWordData() {
        return task != null ? task.getBundle() : null;
    }

    /**
     * Returns the first entry, or null when the bundle, the entry list or its inner list is
     * missing or empty.
     */
    private WordEntry getFirstItem() {
        WordDetailBundle data = getWordData();
        if (data == null) {
            return null;
        }
        WordEntryList entryList = data.getEntries();
        if (entryList == null || entryList.getEntries() == null || entryList.getEntries().isEmpty()) {
            return null;
        }
        return entryList.getEntries().get(0);
    }

    private MultiAudioAddr getFirstAudioAddr() {
        WordEntry item = getFirstItem();
        return item == null ? null : item.getAudioAddr();
    }

    /**
     * Runs the same checks as getFirstItem, but a null first element still counts as having items.
     */
    private boolean hasItems() {
        WordDetailBundle data = getWordData();
        return data != null
                && data.getEntries() != null
                && data.getEntries().getEntries() != null
                && !data.getEntries().getEntries().isEmpty();
    }

    /**
     * Replaces each <vocab>...</vocab> span with one underscore per character of the description;
     * for example, description "run" turns "I <vocab>ran</vocab> home" into "I ___ home". An empty
     * word gives "", and an empty or missing description leaves the word unmasked.
     */
    private String maskVocab(WordEntry item, StudyPlanConfig info) {
        if (item == null || StringUtils.isEmpty(item.getWord())) {
            return "";
        }
        String origin = item.getWord();
        if (info != null && !StringUtils.isEmpty(info.getDescription())) {
            String description = info.getDescription();
            StringBuilder placeholder = new StringBuilder();
            for (int i = 0; i < description.length(); i++) {
                placeholder.append("_");
            }
            return StringUtils.isEmpty(origin) ? "" :
                    Pattern.compile("<vocab>(.*?)</vocab>").matcher(origin).replaceAll(placeholder.toString());
        }
        return origin;
    }

    public void setLoading(boolean loading) {
        view.setVisible(loading);
    }

    private void showPronunciation(StudyPlanConfig info) {
        // The shared callback is installed before playback so that animation callbacks reach it;
        // unpinned configs get the callback without any playback.
        view.setPlaybackCallback(audioListener);
        if (info != null && info.isPinned()) {
            view.playWord(info.getIconUrl());
        }
    }

    private void showAudioList(MultiAudioAddr audioAddr) {
        view.setPlaybackCallback(audioListener);
        // Stops all playback, then plays the first entry's URL list with the model URL for its
        // name and type as the default; a null address only installs the callback.
        if (audioAddr != null) {
            String defaultUrl = getModel().getAudioUrl(audioAddr.audioName, audioAddr.audioType);
            List<String> urlList = new ArrayList<>();
            urlList.addAll(audioAddr.audioUrlList);
            view.stopAll();
            view.playFiles(urlList, defaultUrl);
        }
    }

    private void loadExampleAudio(long exampleId, final AudioType type) {
        // The lookup runs on io and returns on the main thread. Only the first example is used,
        // with its US list for the US type and its UK list for any other type; a failed lookup
        // stops both animations.
        addSubscription(getModel().getExamples(exampleId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<Example>>() {
                    @Override
                    public void onSuccess(List<Example> data) {
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        Example example = data.get(0);
                        List<String> urlList = new ArrayList<>();
                        if (type == AudioType.US) {
                            urlList.addAll(example.audioAddresses.us);
                        } else {
                            urlList.addAll(example.audioAddresses.uk);
                        }
                        playAudio(urlList, example.audioName, type);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                    }
                }));
    }

    public void playAudio(List<String> urlList, String name, AudioType type) {
        // The default URL comes from the model for the given name and type.
        String defaultUrl = getModel().getAudioUrl(name, type);
        view.playFiles(urlList, defaultUrl);
    }

    public void showError() {
        view.stopWaveAnimation();
        view.stopPlayAnimation();
    }

    @Override
    public void refreshPronunciation() {
        // Replays the pinned pronunciation when the view asks for it.
        showPronunciation(getWordInfo());
    }

    @Override
    public void refreshAudioList() {
        // Plays the first entry's audio list when the view asks for it.
        showAudioList(getFirstAudioAddr());
    }

    @Override
    public void judgeAnswer() {
        if (listener != null) {
            // Only step 1 counts as right. setCorrect is sent before onRight/onWrong and the
            // matching signal, and nothing is reported without a listener.
            final boolean right = this.step == 1;
            listener.setCorrect(right);

            if (right) {
                listener.onRight();
                listener.onSignal(StateMachine.Signal.SIGNAL_RIGHT);
            } else {
                listener.onWrong();
                listener.onSignal(StateMachine.Signal.SIGNAL_WRONG);
            }
        }
    }

    @Override
    public void advanceStep() {
        // Each advance is first reported as wrong. From step 1 the card moves to step 2 only if
        // entries exist; otherwise it sends SIGNAL_WRONG and stays at step 1. From step 2 it moves
        // to 3, and step 3 does nothing. Without a listener the step never changes.
        switch (step) {
            case 1: {
                if (listener != null) {
                    listener.onWrong();
                    listener.setCorrect(false);

                    if (hasItems()) {
                        this.step = 2;
                        view.setState(step);
                        showPronunciation(getWordInfo());
                    } else {
                        listener.onSignal(StateMachine.Signal.SIGNAL_WRONG);
                    }
                }

                break;
            }
            case 2: {
                if (listener != null) {
                    listener.onWrong();
                    listener.setCorrect(false);

                    this.step = 3;
                    view.setState(step);
                    showPronunciation(getWordInfo());
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void markWrong() {
        // Reports a wrong answer in the order setCorrect(false), onWrong, SIGNAL_WRONG.
        if (listener != null) {
            listener.setCorrect(false);
            listener.onWrong();
            listener.onSignal(StateMachine.Signal.SIGNAL_WRONG);
        }
    }

    @Override
    public void startRecognition() {
        if (listener != null) {
            // Listen mode is turned off in the model before SIGNAL_RECOGNITION is sent, and both
            // happen only when a listener is set.
            getModel().setListenMode(false);
            listener.onSignal(StateMachine.Signal.SIGNAL_RECOGNITION);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives correctness, right/wrong calls and StateMachine signals from judgeAnswer,
     * advanceStep, markWrong and startRecognition.
     */
    public interface Listener {

        void onSignal(StateMachine.Signal signal);

        void setCorrect(boolean value);

        void onWrong();

        void onRight();
    }
}
