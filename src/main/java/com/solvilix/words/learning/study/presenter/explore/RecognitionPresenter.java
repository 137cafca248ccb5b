/*
 * Drives the recognition step of a study session. setWordData takes a cached review, fills the
 * recognition view with meaning, roots, example and sentence text for the given mode, rebuilds a
 * play list and may start audio. The list holds pinned config audio (playing flag true) and the
 * first word entry's audio (playing flag false); playFirstAudio and playLastAudio each toggle one
 * of these, while playAll runs the list in order. A PlayManager starts these actions,
 * playerListener records the started one in playAction, and the AudioPlayer listener uses that
 * action's flag to post different view updates on the main thread. When entry audio fails, the
 * first example's audio is fetched and played instead. View button events become tasks found with
 * findTask.
 */
package com.solvilix.words.learning.study.presenter.explore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.media.audio.AudioSource;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayAction;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.presenter.listener.RecognitionEventListener;
import com.solvilix.words.learning.study.presenter.task.CompleteTask;
import com.solvilix.words.learning.study.presenter.task.FinishTask;
import com.solvilix.words.learning.study.presenter.task.ModeChangeTask;
import com.solvilix.words.learning.study.presenter.task.PauseTask;
import com.solvilix.words.learning.study.presenter.task.ProgressTask;
import com.solvilix.words.learning.study.presenter.task.StatusTask;
import com.solvilix.words.learning.study.view.IRecognitionView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class RecognitionPresenter extends SBMvpPresenter<StudyModel, IRecognitionView>
        implements com.solvilix.words.learning.study.presenter.RecognitionPresenter {

    /**
     * Review ID of the current cached review, used to ask the model for root representatives.
     */
    private long studyId;
    private CachedReview studyData;
    private WordDetailBundle wordResult;

    private IRecognitionView view;
    private PlayManager player;
    private AudioPlayer mediaPlayer;

    private List<PlayAction> playList = new ArrayList<>();

    /**
     * Config of the current bundle; the sentence and spell-tip text read its parallel ID lists.
     */
    private StudyPlanConfig word;
    private MultiAudioAddr audioAddr;
    /**
     * The action the PlayManager started most recently; the media listener and release read it.
     */
    private RecognitionPlayAction playAction;

    private PlayManager.OnEventListener playerListener = new PlayManager.OnEventListener() {
        @Override
        public void onActionStart(PlayAction action) {
            // The cast holds because every action passed with this listener, from playList or from
            // playExampleAudio, is a RecognitionPlayAction.
            playAction = (RecognitionPlayAction) action;
        }
    };

    private AudioPlayer.PlaybackListener mediaListener = new AudioPlayer.PlaybackListener() {
        @Override
        public void onPrepared(AudioSource mediaItem) {
            postPlayStart();
        }

        @Override
        public void onStarted(AudioSource mediaItem) {
            if (playAction != null) {
                postPlaying(playAction.playing);
            }
        }

        @Override
        public void onFinished(AudioSource mediaItem) {
            if (playAction != null) {
                postPlayEnd(playAction.playing);
                playAction.finish();
            } else {
                logError("onPlayFinish - mPlayAction == null");
            }
        }

        @Override
        public void onFailed(AudioSource mediaItem, Throwable error) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            System.out.println("onPlayFail------------------------------------------------------------------------------------------------------");
            for (int i = 0; i < stackTrace.length; i++) {
                System.out.println();
                System.out.println(stackTrace[i]);
            }

            if (playAction == null) {
                logError("onPlayFail - mPlayAction == null");
            } else {
                // Entry audio (playing false) that is still in the current list gets a second try
                // through the first entry's example audio, in the US accent if the address type is
                // US and the UK accent otherwise. Pinned audio, audio not in the list, or a
                // missing entry simply ends the action.
                if (!playAction.playing && playList.contains(playAction)) {
                    WordEntry wordEntryItem = getCurrentWordItem();
                    if (wordEntryItem != null) {
                        // Without an audio address the type falls back to MUTE, which
                        // loadExampleAudio handles like UK because it only tests for US.
                        AudioType audioType = getAudioAddr() == null ? AudioType.MUTE : getAudioAddr().audioType;
                        loadExampleAudio(wordEntryItem.getId(), audioType);
                    } else {
                        postPlayEnd(playAction.playing);
                        playAction.finish();
                    }
                } else {
                    postPlayEnd(playAction.playing);
                    playAction.finish();
                }
            }
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void bindView() {
        view = findView(IRecognitionView.class);
        // Each button maps to one task found with findTask, and a missing task makes the click do
        // nothing; the known, switch and meaning-mode buttons pass 1, the others pass null.
        view.setEventListener(new RecognitionEventListener() {
            @Override
            public void onKnownClick() {
                ModeChangeTask refreshTask = findTask(ModeChangeTask.class);
                if (refreshTask != null) {
                    refreshTask.create(1);
                }
            }

            @Override
            public void onUnknownClick() {
                CompleteTask pauseTask = findTask(CompleteTask.class);
                if (pauseTask != null) {
                    pauseTask.create(null);
                }
            }

            @Override
            public void onSwitchClick() {
                ProgressTask progressTask = findTask(ProgressTask.class);
                if (progressTask != null) {
                    progressTask.create(1);
                }
            }

            @Override
            public void onGreenClick() {
                FinishTask task = findTask(FinishTask.class);
                if (task != null) {
                    task.create(null);
                }
            }

            @Override
            public void onRepealClick() {
                PauseTask pauseTask = findTask(PauseTask.class);
                if (pauseTask != null) {
                    pauseTask.create(null);
                }
                if (view != null) {
                    // The toast is shown even when no PauseTask was found.
                    view.showToast("已撤销\u201C太简单\u201D标记");
                }
            }

            @Override
            public void onWordAudioClick() {
                // The word audio button toggles the pinned audio; the example audio button toggles
                // the entry audio.
                playFirstAudio();
            }

            @Override
            public void onMeaningModeGreenClick() {
                StatusTask refreshTask = findTask(StatusTask.class);
                if (refreshTask != null) {
                    refreshTask.create(1);
                }
            }

            @Override
            public void onExampleAudioClick() {
                playLastAudio();
            }
        });
    }

    @Override
    protected void unbindView() {
        // Order matters: setAutoPlay stops the started action only while view is still set, so it
        // has to run before view is cleared; the play list is emptied last.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        setAutoPlay(false);
        if (view != null) {
            view.finishRefresh();
        }
        view = null;
        playList.clear();
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        if (view != null) {
            view.setInputEnabled(enabled);
        }
    }

    @Override
    public void setRecognizing(boolean recognizing) {
        if (view != null) {
            view.setSubmitEnabled(recognizing);
        }
    }

    @Override
    public void setAnswerShown(boolean shown) {
        if (view != null) {
            view.setHintVisible(shown);
        }
    }

    @Override
    public void setFinished(boolean finished) {
        if (view != null) {
            view.setProgressVisible(finished);
        }
    }

    @Override
    public void setControlMode(int mode) {
        if (view != null) {
            view.setDisplayMode(mode);
        }
    }

    @Override
    public void setPlayer(PlayManager player) {
        this.player = player;
    }

    @Override
    public void setAudioPlayer(AudioPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public boolean isPlaying() {
        return view != null && view.isAnswerCorrect();
    }

    @Override
    public void release() {
        if (playAction != null && playAction.isPlaying() && player != null) {
            player.stop(playAction);
        }
    }

    @Override
    public void onResume() {
        // Example auto-play on resume toggles the entry audio, starting it when idle.
        if (getModel().isAutoPlayExample()) {
            playLastAudio();
        }
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            mediaPlayer.setListener(mediaListener);
        }
    }

    @Override
    public View getView() {
        return view == null ? null : view.getContentView();
    }

    @Override
    public void setWordData(CachedReview studyData, int mode, boolean stop) {
        // Ignored while the view is unbound or the review has no bundle; the previous data then
        // stays in place.
        if (view != null && studyData != null && studyData.getStudyData() != null) {
            this.studyData = studyData;
            this.wordResult = studyData.getStudyData();
            this.word = wordResult.getConfig();
            this.studyId = studyData.getReviewId();

            // Re-attaches mediaListener before any playback, so callbacks for the new word reach
            // this presenter.
            setAutoPlay(true);
            applyControlMode(mode);
            refreshPlayList();
            // Nothing plays when the model's audio type is MUTE or automatic word audio is off.
            boolean mute = AudioType.MUTE == getModel().getAudioType();
            if (!mute && getModel().isAutoPlayWordEnabled()) {
                // With example auto-play on and a daily limit of 3, the whole list plays in order,
                // pinned audio first; otherwise only the pinned audio is toggled.
                if (getModel().isAutoPlayExample() && this.studyData.getReviewInfo().getDailyLimit() == 3) {
                    if (player != null) {
                        player.playAll(playList, playerListener);
                    }
                } else {
                    playFirstAudio();
                }
            }
        }
    }

    /**
     * Builds up to two actions: pinned config audio (order -1, playing true), then the first
     * entry's audio (order 0, playing false), named by the URL the model builds from its name and
     * type. With neither, the list is empty and the play helpers do nothing.
     */
    private void refreshPlayList() {
        playList.clear();
        if (word != null && word.isPinned()) {
            playList.add(new RecognitionPlayAction(-1, true,
                    word.getIconUrl(), word.getExtraIds()));
        }

        MultiAudioAddr audioAddr = getAudioAddr();
        if (audioAddr != null) {
            String audioUrl = getModel().getAudioUrl(audioAddr.audioName, audioAddr.audioType);
            playList.add(new RecognitionPlayAction(0, false,
                    audioUrl, audioAddr.audioUrlList));
        }
    }

    /**
     * Hides the answer, shows the meaning and sets status 9. Mode 17 then shows only spell tips,
     * which move status to 20; any other mode shows roots, example and sentence.
     */
    private void applyControlMode(int mode) {
        if (view != null) {
            view.hideAnswer();
            showWordInfo();
            view.setStatus(9);
            view.setRecognitionMode(mode);
            if (mode == 17) {
                showSpellTips();
            } else {
                showRoots();
                showExample();
                onEmpty();
                showSentence();
            }
        }
    }

    private void showSpellTips() {
        if (view != null) {
            String title = buildSentenceText();
            view.showTranslation(title);
            view.setStatus(20);
        }
    }

    private void showWordInfo() {
        if (view != null && word != null) {
            view.showMeaning(word.getDescription(), word.getCoverUrl(), word.isPinned());
        }
    }

    /**
     * Only the first text pair is used: when it exists, its key and value become root word and
     * meaning and the model supplies its representatives; otherwise all three reach the view as
     * null.
     */
    private void showRoots() {
        TextPair rootPair = null;
        String rootMean = null;
        String rootWord = null;
        int position = 0;
        boolean hasRoots = false;

        // 取出词源词
        List<TextPair> relatives = wordResult.getTexts().getPairs();
        List<RootsRepresentative> reps = null;
        if (relatives.size() > position) {
            hasRoots = true;
            rootPair = relatives.get(position);
            reps = getModel().getRootsRepresentatives(studyId, position);
        }
        if (hasRoots) {
            rootWord = rootPair.getKey();
            rootMean = rootPair.getValue();
        }
        if (this.view != null) {
            view.showRoots(rootWord, rootMean, reps);
        }
    }

    private void showExample() {
        if (hasAudio()) {
            // hasAudio has checked that the entry list is non-empty, so index 0 exists.
            WordEntry entry = wordResult.getEntries().getEntries().get(0);
            this.audioAddr = entry.getAudioAddr();
            // The view is told there is audio only when the address carries a non-empty audio
            // name.
            boolean hasAudio = audioAddr != null && StringUtils.isNotEmpty(audioAddr.audioName);
            if (view != null) {
                view.showChoices(entry.getWord(), entry.getMeaning(), false, hasAudio);
            }
        }
    }

    /**
     * The phonetic line gets the first definition ID in italics and the first example ID only when
     * both lists are non-empty; otherwise both stay empty. word is read without a null check, so
     * this needs a config.
     */
    private void showSentence() {
        String etym = "";
        String origin = "";
        String title = buildSentenceText();

        if (!word.getDefinitionIds().isEmpty() && !word.getExampleIds().isEmpty()) {
            etym = italicize(word.getDefinitionIds().get(0));
            origin = word.getExampleIds().get(0);
        }

        if (this.view != null) {
            view.showPhonetic(etym, origin);
            view.showWord(title);
        }
    }

    /**
     * Builds markup from the config's parallel pronunciation and word lists, or returns empty text
     * when either list is empty. With auto pronounce or pronunciation auto-play on, only one pair
     * is used: the getUpdatedAt index when it is valid in both lists, else index 0. With lists of
     * size 3, updatedAt 1 gives "<I>p1</I>&nbsp;w1", while updatedAt 5 falls back to pair 0.
     */
    private String buildSentenceText() {
        StringBuilder title = new StringBuilder();
        if (!word.getPronunciationIds().isEmpty() && !word.getWordIds().isEmpty()) {
            if (getModel().isAutoPronounce() || getModel().isAutoPlayPronunciation()) {
                // The cast keeps only the low 32 bits of the long, so a large value can turn
                // negative; it then fails the range check and index 0 is used.
                int updatedPos = (int)word.getUpdatedAt();
                if (updatedPos >= 0 && updatedPos < word.getPronunciationIds().size()
                        && updatedPos < word.getWordIds().size()) {
                    title.append(italicize(word.getPronunciationIds().get(updatedPos)))
                            .append("&nbsp;")
                            .append(word.getWordIds().get(updatedPos));
                } else {
                    title.append(italicize(word.getPronunciationIds().get(0)))
                            .append("&nbsp;").append(word.getWordIds().get(0));
                }
            } else {
                // 遍历列出
                for (int i = 0; i < word.getWordIds().size(); i++) {

                    // Otherwise every word is listed, each with its pronunciation when one exists
                    // at the same index, joined by <br> with none after the last. Words [a, b]
                    // with pronunciations [p] give "<I>p</I>&nbsp;a<br>b".
                    if (word.getPronunciationIds().size() > i) {
                        title.append(italicize(word.getPronunciationIds().get(i)))
                                .append("&nbsp;");
                    }
                    title.append(word.getWordIds().get(i));
                    if (i != word.getWordIds().size() - 1) {
                        title.append("<br>");
                    }
                }
            }
        }
        return title.toString();
    }

    /**
     * The text is wrapped as given, without escaping.
     */
    private String italicize(String text) {
        return "<I>" + text + "</I>";
    }

    private void onEmpty() {
    }

    /**
     * Checks only the inner entry list; the bundle's getEntries() result is used without a null
     * check.
     */
    private boolean hasAudio() {
        return wordResult.getEntries().getEntries() != null
                && !wordResult.getEntries().getEntries().isEmpty();
    }

    /**
     * Picks the first action with playing set, which refreshPlayList makes the pinned audio, stops
     * it if running and otherwise starts it with playerListener. It does nothing without such an
     * action or a player.
     */
    private void playFirstAudio() {
        RecognitionPlayAction action = null;
        for (PlayAction a : playList) {
            if (((RecognitionPlayAction) a).playing) {
                action = (RecognitionPlayAction) a;
                break;
            }
        }
        if (action != null && player != null) {
            if (action.isPlaying()) {
                player.stop(action);
            } else {
                player.play(action, playerListener);
            }
        }
    }

    /**
     * Picks the first action whose playing flag is false, which refreshPlayList makes the entry
     * audio, and toggles it the same way.
     */
    private void playLastAudio() {
        RecognitionPlayAction action = null;
        for (PlayAction a : playList) {
            if (!((RecognitionPlayAction) a).playing) {
                action = (RecognitionPlayAction) a;
                break;
            }
        }
        if (action != null && player != null) {
            if (action.isPlaying()) {
                player.stop(action);
            } else {
                player.play(action, playerListener);
            }
        }
    }

    /**
     * Also sets view focusability. Off stops the started action, on re-attaches mediaListener;
     * nothing happens while view is null.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (view != null) {
            view.setFocusable(autoPlay);
            if (!autoPlay) {
                if (player != null && playAction != null) {
                    player.stop(playAction);
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.setListener(mediaListener);
                }
            }
        }
    }

    /**
     * On prepare, pinned audio clears the input and entry audio shows the keyboard, judged from
     * the action current when the runnable runs.
     */
    private void postPlayStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && playAction != null) {
                    if (playAction.playing) {
                        view.clearInput();
                    } else {
                        view.showKeyboard();
                    }
                }
            }
        });
    }

    /**
     * The flag is captured when posting, so the update matches the action that started even if
     * playAction changes before the runnable runs.
     */
    private void postPlaying(final boolean playing) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (playing) {
                        view.showNext();
                    } else {
                        view.playAudio();
                    }
                }
            }
        });
    }

    /**
     * Captures the flag when posting too: pinned audio ending plays a sound, entry audio ending
     * starts the timer.
     */
    private void postPlayEnd(final boolean playing) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (playing) {
                        view.playSound();
                    } else {
                        view.startTimer();
                    }
                }
            }
        });
    }

    /**
     * Fetches the entry's examples on the io scheduler and handles them on the main thread,
     * registering the subscription with addSubscription. Only the first example is used, taking
     * its US URLs for US and its UK URLs for any other type. A null or empty result plays and
     * posts nothing.
     */
    private void loadExampleAudio(long wid, final AudioType audioType) {
        addSubscription(getModel().getExamples(wid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<Example>>() {
                    @Override
                    public void onSuccess(List<Example> data) {
                        handleExamples(data);
                    }

                    public void handleExamples(List<Example> examples) {
                        if (examples != null && !examples.isEmpty()) {
                            Example example = examples.get(0);
                            List<String> audioPlayUrlList = new ArrayList<>();
                            if (audioType == AudioType.US) {
                                audioPlayUrlList.addAll(example.audioAddresses.us);
                            } else {
                                audioPlayUrlList.addAll(example.audioAddresses.uk);
                            }
                            playExampleAudio(audioPlayUrlList, example.audioName, audioType);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A failed request ends the current action as if its playback had
                        // finished.
                        updateExampleAudioUrlFailure();
                    }
                }));
    }

    /**
     * The example plays from its own one-item list, not playList, so if it fails the media
     * listener ends it instead of fetching again. A null URL list plays nothing.
     */
    public void playExampleAudio(List<String> audioPlayUrlList, String audioName,
                                 AudioType audioType) {
        if (audioPlayUrlList != null) {
            String audioUrl = getModel().getAudioUrl(audioName, audioType);
            List<PlayAction> playExampleList = new ArrayList<>();
            playExampleList.add(new RecognitionPlayAction(0,
                    false, audioUrl, audioPlayUrlList));
            if (player != null) {
                player.playAll(playExampleList, playerListener);
            }
        }
    }

    /**
     * Posts the end update for the current action's role and finishes it; with no action it only
     * logs.
     */
    public void updateExampleAudioUrlFailure() {
        if (playAction != null) {
            postPlayEnd(playAction.playing);
            playAction.finish();
        } else {
            logError("updateExampleAudioUrlFailure - mPlayAction == null");
        }
    }

    private MultiAudioAddr getAudioAddr() {
        WordEntry entry = getCurrentWordItem();
        return entry == null ? null : entry.getAudioAddr();
    }

    /**
     * Always the first entry; null when the bundle, its entry list or the list contents are
     * missing or empty.
     */
    private WordEntry getCurrentWordItem() {
        WordEntryList wd = wordResult == null ? null : wordResult.getEntries();
        List<WordEntry> entries = wd == null ? null : wd.getEntries();
        return entries == null || entries.isEmpty() ? null : entries.get(0);
    }

    private void logError(String message) {
        Log.e("RecognitionPresenter:", message);
    }

    /**
     * One playable item, shaped like the listen action: onPlay sends its AudioSource to the shared
     * media player and onFinish stops that player. The playing flag marks pinned audio (true)
     * versus entry or example audio (false) and is fixed at construction.
     */
    private class RecognitionPlayAction extends PlayAction {
        private int order;
        private boolean playing;
        private final AudioSource mediaItem;

        RecognitionPlayAction(int order, boolean background, String audioName, List<String> audioUrlList) {
            playing = background;
            this.order = order;
            mediaItem = new AudioSource(audioName, "", audioUrlList);
        }

        @Override
        protected void onPlay() {
            if (mediaPlayer != null) {
                mediaPlayer.play(mediaItem);
            }
        }

        @Override
        protected void onFinish() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }
}
