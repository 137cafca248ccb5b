/*
 * Presents one word's learning card. bindLearningRecord fills a set of panel views from a
 * LearningRecord, and callbacks installed in onStart turn user actions into StateMachine signals
 * for the Listener. Each wrong answer reveals one more supplementary panel through the step
 * counter in enableActions: roots, examples, word tip and word sound, then it wraps back. Audio
 * events arrive through the SoundPlayer.PlaybackCallback methods, which tell the word's own audio
 * URL apart from other audio and fetch an example's audio when that URL fails. onStart must run
 * before bindLearningRecord, because binding uses the views that onStart looks up.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.learning.main.fsm.StateMachine;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningHeaderView;
import com.solvilix.words.learning.main.contract.ActionView;
import com.solvilix.words.learning.main.contract.HintView;
import com.solvilix.words.learning.main.contract.RefreshView;
import com.solvilix.words.learning.main.contract.ReviewView;
import com.solvilix.words.learning.main.view.ExampleView;
import com.solvilix.words.learning.main.view.ProgressBarView;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.learning.main.view.ReviewControlView;
import com.solvilix.words.learning.main.view.RootsView;
import com.solvilix.words.learning.main.view.SpellingInputView;
import com.solvilix.words.learning.main.view.WordSoundView;
import com.solvilix.words.learning.main.view.WordTipView;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningPresenter extends AbstractView<Releasable> implements LearningHeaderView, SoundPlayer.PlaybackCallback {
    private ProgressBarView progressBarView;
    private ProgressView progressView;
    private SpellingInputView spellingInputView;
    private RootsView rootsView;
    private ExampleView exampleView;
    private ReviewControlView reviewControlView;
    private WordTipView wordTipView;
    private WordSoundView wordSoundView;


    /**
     * Audio address of the first word entry, set by bindWord. The playback callbacks rebuild the
     * word's audio URL from it to recognise their own events, and use an empty name with MUTE when
     * it is null.
     */
    private MultiAudioAddr audioAddr;
    /**
     * Id of the first word entry; onError passes it to loadExampleAudio when the word audio fails.
     */
    private long wordId;
    /**
     * Creation time copied from the record on bind; bindRoots passes it to
     * getRootsRepresentatives.
     */
    private long createdAt;

    private LearningRecord record;
    private StudyPlanConfig config;
    private WordDetailBundle bundle;

    /**
     * True when the new-word count setting is 1 or 2, as set in bindRoots. Together with
     * hasExamples it makes the first wrong answer show the roots panel instead of moving straight
     * to examples.
     */
    private boolean sentenceMode;

    /**
     * Receives correctness reports and signals. Every use is null-checked, so with no listener set
     * the actions only change the views.
     */
    private Listener listener;

    private boolean hasExamples = false;

    /**
     * Which supplementary panel is revealed next after a wrong answer; wraps back to 0.
     */
    private int step = 0;
    /**
     * Set by the first wrong answer and cleared on bind. showAll and hideAll report !answeredWrong
     * to setCorrect, so one wrong answer marks the whole word incorrect.
     */
    private boolean answeredWrong = false;
    /**
     * Allows one example-audio fallback per playOrStopAudio call: onError sets it before calling
     * loadExampleAudio, and playOrStopAudio clears it.
     */
    private boolean audioStarted = false;
    /**
     * Set when the first non-word audio after a bind starts. onStop then uses it to chain into the
     * word audio, while onError only clears it.
     */
    private boolean retryPending = false;
    /**
     * True while the word's own audio plays, tracked by onStart and onStop for its URL. While it
     * is set, playOrStopAudio shows the helper instead of replaying; showHint and bind clear it.
     */
    private boolean audioPlaying = false;
    /**
     * Armed on every bind and consumed by the next start of non-word audio, which turns it into
     * retryPending.
     */
    private boolean awaitingAudio = false;

    @Override
    protected Releasable createModel() {
        return createSettings();
    }

    /**
     * The model must be a LearningSettings, because every getModel() use casts to it; subclasses
     * can swap the implementation by overriding this method.
     */
    protected LearningSettings createSettings() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        // ProgressBarView is the only plugin taken from the presenter itself; every other view is
        // looked up through it, so it must provide them all.
        progressBarView = getPlugin(ProgressBarView.class);
        spellingInputView = progressBarView.getPlugin(SpellingInputView.class);
        progressView = progressBarView.getPlugin(ProgressView.class);
        rootsView = progressBarView.getPlugin(RootsView.class);
        exampleView = progressBarView.getPlugin(ExampleView.class);
        reviewControlView = progressBarView.getPlugin(ReviewControlView.class);
        wordTipView = progressBarView.getPlugin(WordTipView.class);
        wordSoundView = progressBarView.getPlugin(WordSoundView.class);

        // showHint clears audioPlaying so that the next showReview plays the word audio again. It
        // redisplays the icon only for pinned configs and needs a bound record.
        spellingInputView.setComponent(new HintView() {
            @Override
            public void showHint() {
                audioPlaying = false;
                StudyPlanConfig planConfig = record.getBundle().getConfig();
                if (planConfig.isPinned()) {
                    spellingInputView.setHint(planConfig.getIconUrl());
                }
            }
        });
        progressBarView.setComponent(new ActionView() {
            @Override
            public void hideAll() {
                // hideAll always reports a wrong outcome through onWrong and SIGNAL_WRONG, even
                // though setCorrect still reflects whether enableActions has run.
                if (listener != null) {
                    listener.setCorrect(!answeredWrong);
                    listener.onWrong();
                    listener.onSignal(StateMachine.Signal.SIGNAL_WRONG);
                }
            }

            @Override
            public void showAll() {
                long startTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.setCorrect(!answeredWrong);
                }
                if (answeredWrong) {
                    if (listener != null) {
                        listener.onWrong();
                        listener.onSignal(StateMachine.Signal.SIGNAL_WRONG);
                    }
                } else {
                    // SIGNAL_NEXT replaces SIGNAL_RIGHT only when the settings' target level is 2
                    // and the record's options exist and are enabled; onRight is not called on
                    // that path. A null record or null options always takes the right path.
                    boolean reachGoal = record != null && record.getOptions() != null && record.getOptions().isEnabled();
                    if (((LearningSettings) getModel()).getBdcSetting().targetLevel == 2 && reachGoal) {
                        if (listener != null) {
                            listener.onSignal(StateMachine.Signal.SIGNAL_NEXT);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRight();
                            listener.onSignal(StateMachine.Signal.SIGNAL_RIGHT);
                        }
                    }
                }
                System.out.println(System.currentTimeMillis() - startTime);
            }

            /**
             * 错误时，显示更多补充材料
             */
            @Override
            public void enableActions() {
                // Each call reveals the next panel and stops with break; a stage with nothing to
                // show advances step and falls through into the next case. With sentenceMode off
                // and entries present: call one hides roots and shows examples (step 2); call two
                // shows the word tip if there is an example id (step 3); call three shows the
                // sound panel, resets the highlights and returns step to 0.
                answeredWrong = true;
                progressBarView.setListenVisible(false);
                switch (step) {
                    case 0:
                        // onWrong fires only when a cycle starts at step 0, not on later reveals.
                        if (listener != null) {
                            listener.onWrong();
                        }
                        if (exampleView.isShowing()) {
                            exampleView.hide();
                        }
                        // Roots are the first reveal only in sentence mode with a text pair;
                        // otherwise they stay hidden and case 1 runs in the same call.
                        if (sentenceMode && hasExamples) {
                            rootsView.setVisible(true);
                            step++;
                            break;
                        }
                        rootsView.setVisible(false);
                        step++;
                    case 1:
                        rootsView.showNormalBackground();
                        WordDetailBundle detailBundle = record.getBundle();
                        if (detailBundle != null) {
                            WordEntryList entryList = detailBundle.getEntries();
                            // Examples are shown only when there is at least one entry and they
                            // are not already showing; if they are showing, this stage is passed
                            // over.
                            if (entryList != null && entryList.getEntries() != null && entryList.getEntries().size() >= 1
                                    && !exampleView.isShowing()) {
                                exampleView.showExamples(true, false);
                                step++;
                                break;
                            }
                            // With no entries the example panel is hidden outright.
                            if (entryList == null || entryList.getEntries() == null || entryList.getEntries().size() < 1) {
                                exampleView.showExamples(false, false);
                                exampleView.setVisible(false);
                            }
                        }
                        step++;
                    case 2:
                        exampleView.hide();
                        WordDetailBundle detailBundle1 = record.getBundle();
                        String audioWordId = "";
                        // Only the first example id decides whether the tip stage applies; an
                        // empty list or an empty first id skips it, and review controls can be
                        // enabled only on this path.
                        if (detailBundle1 != null && detailBundle1.getConfig() != null && !detailBundle1.getConfig().getExampleIds().isEmpty()) {
                            audioWordId = detailBundle1.getConfig().getExampleIds().get(0);
                        }
                        if (StringUtils.isNotEmpty(audioWordId)) {
                            enableReviewControls();
                            wordTipView.setVisible(true);
                            step++;
                            break;
                        } else {
                            step++;
                        }
                    case 3:
                        wordTipView.setBaseBackground();
                        WordDetailBundle detailBundle2 = record.getBundle();
                        String wordAudioWordId = "";
                        // The sound panel is shown when the first word id is non-empty, but step
                        // moves on either way and the default case always follows in the same
                        // call.
                        if (detailBundle2 != null && detailBundle2.getConfig() != null && !detailBundle2.getConfig().getWordIds().isEmpty()) {
                            wordAudioWordId = detailBundle2.getConfig().getWordIds().get(0);
                        }
                        if (StringUtils.isNotEmpty(wordAudioWordId)) {
                            wordSoundView.setVisible(true);
                        }
                        step++;
                    // Reached by falling through from case 3, or directly when step is above 3. It
                    // restores every highlight, offers the detail button and wraps step to 0 for
                    // the next cycle.
                    default:
                        rootsView.showNormalBackground();
                        exampleView.hide();
                        wordTipView.setBaseBackground();
                        progressBarView.showDetailButton();
                        step = 0;
                        break;
                }
            }

            @Override
            public void disableActions() {
                // Listen mode is switched on in the settings only when a listener exists to
                // receive SIGNAL_LISTEN; without one the call does nothing.
                if (listener != null) {
                    ((LearningSettings) getModel()).setListenMode(true);
                    listener.onSignal(StateMachine.Signal.SIGNAL_LISTEN);
                }
            }
        });
        reviewControlView.setComponent(new RefreshView() {
            @Override
            public void refresh() {
                reviewControlView.showControls();
            }
        });
        exampleView.setComponent(new ReviewView() {
            @Override
            public void showReview() {
                // Tapping review toggles the word audio through playOrStopAudio.
                playOrStopAudio();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The views are dropped here, so bindLearningRecord and the view callbacks must not be
        // called after destroy.
        spellingInputView = null;
        progressView = null;
        rootsView = null;
        exampleView = null;
        reviewControlView = null;
        wordTipView = null;
        wordSoundView = null;
    }

    public void bindLearningRecord(final LearningRecord record) {
        // A null record or null bundle is ignored, and all previous state, views included, stays
        // as it was.
        if (record == null || record.getBundle() == null) {
            return;
        }
        this.record = record;
        // Starts a fresh reveal cycle and clears the wrong-answer and playing flags; audioStarted
        // and retryPending are not reset here.
        this.step = 0;
        this.audioPlaying = false;
        this.answeredWrong = false;
        this.bundle = record.getBundle();
        this.config = bundle.getConfig();
        this.createdAt = this.record.getCreatedAt();

        // Order matters. resetViews restores highlights before the binders fill in content,
        // bindRoots sets sentenceMode and hasExamples that enableActions reads, and bindWord sets
        // wordId and audioAddr that the audio callbacks use.
        setLoading(true);
        resetViews();
        progressBarView.showRecognitionButtons();
        bindCounters();
        bindSpellingInput();
        bindRoots();
        bindWord();
        hideReviewControls();
        bindSentences();
        bindActions();

        // These panels start hidden and the review control starts disabled; enableActions reveals
        // them one at a time after wrong answers.
        rootsView.setVisible(false);
        wordTipView.setVisible(false);
        wordSoundView.setVisible(false);
        reviewControlView.setEnabled(false);

        spellingInputView.showHelper();
        boolean mute = AudioType.MUTE == ((LearningSettings) getModel()).getAudioType();
        spellingInputView.setRetryListener(this);
        // The icon hint appears only for a pinned config with audio not muted and word autoplay
        // on; awaitingAudio is armed in either branch.
        if (config.isPinned() && !mute && ((LearningSettings) getModel()).isAutoPlayWordEnabled()) {
            awaitingAudio = true;
            spellingInputView.setHint(config.getIconUrl());
        } else {
            awaitingAudio = true;
        }
    }

    private void bindCounters() {
        // The counter must be non-null; ProgressData2 takes the max, read, listen, write and speak
        // counts in that order.
        ReviewCounter reviewCounter = record.getCounter();
        int readCount = reviewCounter.getReadCount();
        int listenCount = reviewCounter.getListenCount();
        int maxCount = reviewCounter.getMaxCount();
        int spellCount = reviewCounter.getWriteCount();
        int speakCount = reviewCounter.getSpeakCount();
        ProgressView.ProgressData2 progressData = new ProgressView.ProgressData2(maxCount, readCount, listenCount, spellCount, speakCount);
        progressView.showProgress(progressData);
    }

    private void bindSpellingInput() {
        // The sound icon is visible only for pinned configs.
        if (config.isPinned()) {
            spellingInputView.setSoundVisible(true);
        } else {
            spellingInputView.setSoundVisible(false);
        }
        spellingInputView.setPronunciation(config.getCoverUrl());
        spellingInputView.setContent(config.getDescription());
    }

    private void bindRoots() {
        String exKey = null;
        String exValue = null;
        LearningSettings settings = (LearningSettings) getModel();
        int learningMode = settings.getNewWordCount();
        // Modes 1 and 2 count as sentence mode; any other value, including 0, does not.
        sentenceMode = learningMode == 2 || learningMode == 1;
        List<TextPair> examples = bundle.getTexts().getPairs();
        hasExamples = false;
        List<RootsRepresentative> roots = null;
        TextPair example0 = null;
        // Only the first text pair is used, and roots are fetched only when one exists; with no
        // pairs the roots view gets a null key, value and roots list.
        if (examples.size() > 0) {
            hasExamples = true;
            example0 = examples.get(0);
            roots = settings.getRootsRepresentatives(createdAt, 0);
        }
        if (hasExamples) {
            exKey = example0.getKey();
            exValue = example0.getValue();
        }
        rootsView.bindRoots(exKey, exValue, roots);
    }

    private void bindWord() {
        // With no entries the example panel is hidden and the method returns before wordId and
        // audioAddr are set.
        if (bundle.getEntries().getEntries() == null || bundle.getEntries().getEntries().isEmpty()) {
            exampleView.setVisible(false);
            return;
        }
        WordEntry entry = bundle.getEntries().getEntries().get(0);
        wordId = entry.getId();
        audioAddr = entry.getAudioAddr();

        // Audio is offered only when the entry has an address with a non-empty audio name.
        boolean audioEnabled = audioAddr != null && StringUtils.isNotEmpty(audioAddr.audioName);
        exampleView.showWord(entry.getWord(), entry.getMeaning(), false, audioEnabled);
        exampleView.resume();


        int stage = 0;
        // Stage defaults to 0 without options. Only stage 3 shows examples at once; 0, 1, 2 and 4
        // hide them, and any other value leaves the panel as resetViews left it.
        if (record.getOptions() != null) {
            stage = record.getOptions().getDailyLimit();
        }

        switch (stage) {
            case 0:
            case 1:
            case 2:
            case 4:
                exampleView.showExamples(false, false);
                break;
            case 3:
                exampleView.showExamples(true, false);
                break;
        }
    }

    private void bindSentences() {
        String wordAudio = "";
        // Word audio text is built only when both pronunciation ids and word ids are non-empty;
        // otherwise the sound view gets an empty string.
        if (!config.getPronunciationIds().isEmpty() &&
                !config.getWordIds().isEmpty()) {
            LearningSettings settings = (LearningSettings) getModel();
            if (settings.isMarketEnabled() || settings.isAppletEnabled()) {
                // In market or applet mode a single pair is used, chosen by updatedAt cast to int,
                // with a fallback to index 0 when that index is beyond either list. For example,
                // updatedAt 5 with three ids in each list uses index 0.
                int index = (int) config.getUpdatedAt();
                if (index < config.getPronunciationIds().size() &&
                        index < config.getWordIds().size()) {
                    wordAudio = config.getPronunciationIds().get(index) + config.getWordIds().get(index);
                } else {
                    wordAudio = config.getPronunciationIds().get(0) + config.getWordIds().get(0);
                }
            } else {
                // Otherwise every word id is listed, each preceded by the pronunciation id at the
                // same index if there is one, and joined with "<br>". Pronunciations [a, b] and
                // words [x, y, z] give "ax<br>by<br>z".
                for (int i = 0; i < config.getWordIds().size(); i++) {
                    if (config.getPronunciationIds().size() > i) {
                        wordAudio += config.getPronunciationIds().get(i);
                    }
                    wordAudio += config.getWordIds().get(i);
                    if (i != config.getWordIds().size() - 1) {
                        wordAudio += "<br>";
                    }
                }
            }

        }

        String cnen = "";
        String en = "";
        // The tip gets the first definition id and the first example id only when both lists are
        // non-empty; otherwise both stay empty.
        if (!config.getDefinitionIds().isEmpty() && !config.getExampleIds().isEmpty()) {
            cnen = config.getDefinitionIds().get(0);
            en = config.getExampleIds().get(0);
        }
        wordTipView.showDefinitions(cnen, en);
        wordSoundView.showDefinition(wordAudio);
    }

    private void hideReviewControls() {
        reviewControlView.hideControls();
    }

    private void bindActions() {
        // The defaults of -1 keep the listen button hidden when the record has no options.
        int stage = -1;
        int repeatCount = -1;
        if (record.getOptions() != null) {
            stage = record.getOptions().getDailyLimit();
            repeatCount = record.getOptions().getReviewedCount();
        }

        // Listen is offered only after at least three reviews and only for stages 0, 2 or 4; stage
        // 3 and every other stage hide it.
        if (repeatCount >= 3) {
            switch (stage) {
                case 0:
                case 2:
                case 4:
                    progressBarView.setListenVisible(true);
                    break;
                case 3:
                    progressBarView.setListenVisible(false);
                    break;
                default:
                    progressBarView.setListenVisible(false);
                    break;
            }
        } else {
            progressBarView.setListenVisible(false);
        }
    }

    private void resetViews() {
        // Restores the highlight states that enableActions changed during the previous word.
        rootsView.showSelectedBackground();
        exampleView.reset();
        wordTipView.setGrayBackground();
        wordSoundView.resetBackground();
    }

    private void enableReviewControls() {
        // Review controls only when neither flag is set and the review count is 4
        LearningSettings settings = (LearningSettings) getModel();
        if (!settings.isMarketPromoted() &&
                !settings.isPromptEnabled()) {
            int reviewCount = settings.getReviewCount();
            if (reviewCount == 4) {
                reviewControlView.setEnabled(true);
            }
        }
    }

    private void playOrStopAudio() {
        // While the word audio plays, a tap shows the helper instead of starting another playback.
        if (audioPlaying) {
            spellingInputView.showHelper();
        } else if (audioAddr != null) {
            // Clearing audioStarted allows one example-audio fallback if this playback fails.
            this.audioStarted = false;
            String audioUrl = ((LearningSettings) getModel()).getAudioUrl(audioAddr.audioName, audioAddr.audioType);
            List<String> urls = new ArrayList<>();
            // The address's URL list is copied into a new list before it goes to the player, and
            // the example view is stopped first so the two playbacks don't overlap.
            urls.addAll(audioAddr.audioUrlList);

            exampleView.stop();
            exampleView.playAudios(urls, audioUrl);
        }
    }

    public void setLoading(boolean loading) {
        progressBarView.setVisible(loading);
    }

    public void setReviewEnabled(boolean enabled) {
        reviewControlView.setEnabled(enabled);
    }

    /**
     * Resolves the URL from the name and type through the settings, then plays it together with
     * the given URL list.
     */
    public void playAudio(List<String> urls, String audioName, AudioType audioType) {
        String url = ((LearningSettings) getModel()).getAudioUrl(audioName, audioType);
        exampleView.playAudios(urls, url);
    }

    /**
     * Clears the sound-playing indicator and resumes the example view; the example-fetch failure
     * path calls it.
     */
    public void resetAudioControls() {
        spellingInputView.setSoundPlaying(false);
        exampleView.resume();
    }

    @Override
    public void onError(String url) {
        // Events are matched against the word audio URL rebuilt from audioAddr. With no address,
        // an empty name and MUTE are used, so other audio falls to the else branch.
        String audioName = audioAddr == null ? "" : audioAddr.audioName;
        AudioType audioType = audioAddr == null ? AudioType.MUTE : audioAddr.audioType;
        if (StringUtils.equals(url, ((LearningSettings) getModel()).getAudioUrl(audioName, audioType))) {
            // Only the first failure of the word audio after playOrStopAudio fetches example
            // audio; later failures are ignored until the next playOrStopAudio.
            if (!audioStarted) {
                audioStarted = true;
                loadExampleAudio(wordId, audioType);
            }
        } else {
            // Any other audio failing clears the playing indicator and drops a pending retry, so
            // no word audio follows it.
            spellingInputView.setSoundPlaying(false);
            if (retryPending) {
                retryPending = false;
            }
        }
    }

    @Override
    public void onStart(String url) {
        String audioName = audioAddr == null ? "" : audioAddr.audioName;
        AudioType audioType = audioAddr == null ? AudioType.MUTE : audioAddr.audioType;
        if (StringUtils.equals(url, ((LearningSettings) getModel()).getAudioUrl(audioName, audioType))) {
            audioPlaying = true;
            exampleView.pause();
        } else {
            // The first other audio to start after a bind consumes awaitingAudio and sets
            // retryPending.
            if (awaitingAudio) {
                awaitingAudio = false;
                retryPending = true;
            }
            spellingInputView.setSoundPlaying(true);
        }
    }

    @Override
    public void onStop(String url) {
        String audioName = audioAddr == null ? "" : audioAddr.audioName;
        AudioType audioType = audioAddr == null ? AudioType.MUTE : audioAddr.audioType;
        if (StringUtils.equals(url, ((LearningSettings) getModel()).getAudioUrl(audioName, audioType))) {
            audioPlaying = false;
            exampleView.resume();
        } else {
            spellingInputView.setSoundPlaying(false);
            // When that first other audio ends, the word audio plays next, but only if the
            // listener reports another word and the record's stage is 3.
            if (retryPending) {
                retryPending = false;
                if (listener != null) {
                    if (listener.hasNextWord() && record.getOptions() != null && record.getOptions().getDailyLimit() == 3) {
                        playOrStopAudio();
                    }
                }
            }
        }
    }

    private void loadExampleAudio(long wordId, final AudioType audioType) {

        // Examples are fetched on the io scheduler and delivered on the main thread; the
        // subscription is handed to addSubscription.
        addSubscription(((LearningSettings) getModel()).getExamples(wordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                               @Override
                               public void onSuccess(Object data) {
                                   handleExamples((List<Example>) data);
                               }

                               public void handleExamples(List<Example> examples) {
                                   // A null or empty list ends the fallback with no sound. Only
                                   // the first example is used, with its US URLs for US audio and
                                   // its UK URLs for every other type.
                                   if (examples == null || examples.isEmpty()) {
                                       return;
                                   }
                                   Example example = examples.get(0);
                                   List<String> urls = new ArrayList<>();
                                   if (audioType == AudioType.US) {
                                       urls.addAll(example.audioAddresses.us);
                                   } else {
                                       urls.addAll(example.audioAddresses.uk);
                                   }
                                   playAudio(urls, example.audioName, audioType);
                               }

                               @Override
                               public void onFailure(RespException error) {
                                   resetAudioControls();
                               }
                           }
                ));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the learning flow; the action callbacks call setCorrect before onWrong or
     * onSignal.
     */
    public interface Listener {

        void onSignal(StateMachine.Signal signal);

        public void setCorrect(boolean correct);

        void onWrong();

        void onRight();

        /**
         * onStop checks this before chaining into the word audio.
         */
        boolean hasNextWord();
    }
}
