/*
 * Drives a listening study panel: it binds a StudyPanelView, turns the current word bundle into at
 * most two playable audio actions, and routes panel clicks either to those actions or to study
 * tasks looked up with findTask. setWord must run while the view is bound; it stores the word, and
 * then buildPlayActions and updateView read that field. Playback goes through the PlayManager,
 * which reports each started action to playCallback, and through the shared AudioPlayer, whose
 * events reach audioCallback and are posted to the main thread to update the panel. When example
 * audio fails, the first example's audio can be fetched from the model and played instead.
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
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayAction;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.presenter.ListenPresenter;
import com.solvilix.words.learning.study.presenter.task.CompleteTask;
import com.solvilix.words.learning.study.presenter.task.FinishTask;
import com.solvilix.words.learning.study.presenter.task.ModeChangeTask;
import com.solvilix.words.learning.study.presenter.task.ProgressTask;
import com.solvilix.words.learning.study.view.StudyPanelView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ListenPresenterImpl
        extends SBMvpPresenter<StudyModel, StudyPanelView>
        implements ListenPresenter {

    /**
     * Index given to the action built from the first entry's audio address, both in
     * buildPlayActions and in playAudioUrls; the pinned-config action uses -1 instead.
     */
    private static final int PLAY_ACTION_SENTENCE = 0;
    private StudyPanelView view;
    /**
     * The action that PlayManager most recently reported as started, set by playCallback. Stop,
     * release and every audioCallback branch act on it, and nothing resets it to null when an
     * action ends.
     */
    private ListenPlayAction playAction;
    private PlayManager player;
    private AudioPlayer audioPlayer;
    /**
     * Actions built for the current word by buildPlayActions, with the pinned-config action first.
     * The click handlers pick from it by the sentence flag, and onFailed uses membership in it to
     * tell these actions apart from the one playAudioUrls builds.
     */
    private List<ListenPlayAction> playActions = new ArrayList<>();

    /**
     * Word last passed to setWord while the view was bound. buildPlayActions, hasExampleAudio and
     * the current* helpers all read this field, so it must be assigned before they run.
     */
    private WordDetailBundle word;

    @Override
    protected void bindView() {
        view = findView(StudyPanelView.class);
        // Each handler below looks up its task with findTask and skips the call when findTask
        // returns null, so a missing task makes that click do nothing.
        view.setEventListener(new com.solvilix.words.learning.study.presenter.listener.ListenPresenter() {
            @Override
            public void onAudioClick() {
                // The audio button toggles the pinned-config action (sentence true), while the tip
                // button toggles the action built from the first entry's audio (sentence false).
                playPrevious();
            }

            @Override
            public void onTipAudioClick() {
                playNext();
            }

            @Override
            public void onSwitchClick() {
                ProgressTask progressTask = findTask(ProgressTask.class);
                if (progressTask != null) {
                    progressTask.create(2);
                }
            }

            @Override
            public void onKnownClick() {
                ModeChangeTask modeChangeTask = findTask(ModeChangeTask.class);
                if (modeChangeTask != null) {
                    modeChangeTask.create(1);
                }
            }

            @Override
            public void onUnknownClick() {
                // Completion is requested before the panel is dismissed, and the dismiss still
                // runs when no CompleteTask is registered.
                CompleteTask completeTask = findTask(CompleteTask.class);
                if (completeTask != null) {
                    completeTask.create(null);
                }
                if (view != null) {
                    view.dismiss();
                }
            }

            @Override
            public void onGreenClick() {
                FinishTask finishTask = findTask(FinishTask.class);
                if (finishTask != null) {
                    finishTask.create(null);
                }
            }
        });
    }

    @Override
    protected void unbindView() {
        // Teardown order matters: setAutoPlay still sees the bound view, so it collapses the panel
        // and stops the current action through the PlayManager. Running it after view is set to
        // null would skip both.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        setAutoPlay(false);
        if (view != null) {
            view.clearState();
        }
        view = null;
        // With the list emptied, onFailed no longer treats an earlier example action as belonging
        // to the current word.
        playActions.clear();
    }

    @Override
    public View getView() {
        // Returns the panel inside StudyPanelView, or null before bindView has run or after
        // unbindView has cleared the view.
        return view == null ? null : view.getPanelView();
    }

    @Override
    public void setControlMode(int mode) {
        if (view != null) {
            view.setPanelMode(mode);
        }
    }

    @Override
    public void setWord(WordDetailBundle data) {
        // The whole method is skipped while no view is bound, including storing the word, so a
        // word passed before bindView is not kept.
        if (view != null) {
            this.word = data;    //保存当前单词数据
            view.showBackSide();  //通知UI在背面
            // buildPlayActions and updateView's hasExampleAudio read the field assigned above
            // rather than the parameter, so that assignment has to come first.
            buildPlayActions();   //构造要播放的音频项
            updateView(data);     //更新UI
            // Auto-play toggles the pinned-config action; when the word has no pinned config there
            // is no such action and nothing plays.
            if (getModel().isAutoPlayWordEnabled()) {   //如果需要自动播放单词
                playPrevious();
            }
        }
    }

    /**
     * 播放或停止第一个 sentence 为 true 的音频项
     */
    private void playPrevious() {
        // Picks the first action whose sentence flag is true, which buildPlayActions creates only
        // for a pinned config. If that action reports itself playing, the PlayManager stops it;
        // otherwise it starts it with playCallback so that playAction gets updated. The
        // PlayManager must already have been supplied through setPlayer.
        ListenPlayAction playAction = null;
        for (ListenPlayAction action : playActions) {
            if (action.sentence) {
                playAction = action;
                break;
            }
        }
        if (playAction != null) {
            if (playAction.isPlaying()) {
                player.stop(playAction);
            } else {
                player.play(playAction, playCallback);
            }
        }
    }

    /**
     * 播放或停止第一个 sentence 为 false 的音频项
     */
    private void playNext() {
        // Same toggle as playPrevious, but for the action built from the first entry's audio
        // address. When the first entry has no audio address there is no such action and the call
        // does nothing.
        ListenPlayAction playAction = null;
        for (ListenPlayAction action : playActions) {
            if (!action.sentence) {
                playAction = action;
                break;
            }
        }
        if (playAction != null) {   //如果播放动作不为空
            if (playAction.isPlaying()) {
                player.stop(playAction);  //停止播放
            } else {
                player.play(playAction, playCallback);  //开始播放这个action
            }
        }
    }

    /**
     * 构造需要播放的item
     */
    private void buildPlayActions() {
        // Rebuilds the list from scratch for each word. Example: a pinned config plus a first
        // entry with an audio address gives [(-1, sentence true, icon URL, extra ids), (0,
        // sentence false, model audio title, entry URLs)]. With neither, the list stays empty and
        // both buttons do nothing.
        playActions.clear(); //清空所有的要播放的action
        StudyPlanConfig studyPlanConfig = currentWordData(); //当前的单词
        if (studyPlanConfig != null && studyPlanConfig.isPinned()) {
            // For the pinned action, the config's icon URL becomes the AudioSource title and its
            // extra ids become the URL list.
            playActions.add(new ListenPlayAction(-1, true, studyPlanConfig.getIconUrl(),
                    studyPlanConfig.getExtraIds()));
        }
        MultiAudioAddr audioAddr = currentAudioAddr();  //当前的语音
        if (audioAddr != null) {
            // The title comes from the model's getAudioUrl for the address's name and type, while
            // the URLs actually played come from audioUrlList.
            String playTitle = getModel().getAudioUrl(audioAddr.audioName, audioAddr.audioType);
            playActions.add(new ListenPlayAction(PLAY_ACTION_SENTENCE, false, playTitle, audioAddr.audioUrlList));
        }
    }

    private PlayManager.OnEventListener playCallback = new PlayManager.OnEventListener() {
        @Override
        public void onActionStart(PlayAction action) {
            // Every action this class hands to the PlayManager is a ListenPlayAction, so the cast
            // holds. Recording the action here is what lets stop, release and the audio callbacks
            // reach the action that is actually running.
            playAction = (ListenPlayAction) action;
        }
    };

    /**
     * 更新UI
     */
    private void updateView(WordDetailBundle wordDetailBundle) {
        // Called only from setWord while the view is bound, so every view check passes and the
        // first emptiness test decides. No word, no entries, or a null first entry each show an
        // empty CardState; otherwise the first entry fills the title, subtitle and selected flag.
        if (wordDetailBundle == null && view != null) {
            StudyPanelView.CardState cardState = new StudyPanelView.CardState();
            view.setCardState(cardState);
        } else if (!hasExampleAudio() && view != null) {
            StudyPanelView.CardState cardState = new StudyPanelView.CardState();
            view.setCardState(cardState);
        } else {
            WordEntry wordEntry = wordDetailBundle.getEntries().getEntries().get(0);
            if (wordEntry == null && view != null) {    //单词是空
                StudyPanelView.CardState cardState = new StudyPanelView.CardState();
                view.setCardState(cardState);
            } else {
                StudyPanelView.CardState cardState = new StudyPanelView.CardState();
                String sentence = buildSentence(wordEntry, wordDetailBundle.getConfig());  //构造要显示的例句
                // The title is the entry text, with its vocab tags masked when the config has a
                // description (see buildSentence).
                cardState.title = sentence != null ? sentence : wordEntry.getWord();

                if (wordEntry != null) {
                    cardState.subtitle = wordEntry.getMeaning();
                    // Selected is true only for an entry whose audio address has a non-empty
                    // audioName; a missing address or an empty name leaves it false.
                    cardState.selected = wordEntry.getAudioAddr() != null
                            && StringUtils.isNotEmpty(wordEntry.getAudioAddr().audioName);
                }

                if (view != null) { //更新UI显示
                    view.setCardState(cardState);
                }
            }
        }
    }

    private String buildSentence(WordEntry wordEntry, StudyPlanConfig wordData) {
        String word = "";
        if (wordEntry != null && !StringUtils.isEmpty(wordEntry.getWord())) {
            word = wordEntry.getWord();
            String description;

            if (wordData != null && !StringUtils.isEmpty((description = wordData.getDescription()))) {   //配置的描述不为空
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < description.length(); i++) {
                    sb.append("_");
                }
                if (StringUtils.isEmpty(word)) {  //文本为空时置为空串
                    word = "";
                } else {
                    word = Pattern.compile("<vocab>(.*?)</vocab>").matcher(word).replaceAll(sb.toString());  //将<vocab></vocab>标签及其内容替换为下划线
                }
            }
        }
        return word;
    }

    /**
     * True when the stored word has at least one entry. It checks only the entry list, not whether
     * any audio exists.
     */
    private boolean hasExampleAudio() {
        return word != null
                && word.getEntries() != null
                && word.getEntries().getEntries() != null
                && !word.getEntries().getEntries().isEmpty();
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        // Play enabled and recognizing are forwarded as the panel's flipped and highlighted
        // states; both calls do nothing while no view is bound.
        if (view != null) {
            view.setFlipped(enabled);
        }
    }

    @Override
    public void setRecognizing(boolean enabled) {
        if (view != null) {
            view.setHighlighted(enabled);
        }
    }

    @Override
    public void setAutoPlay(boolean enabled) {
        // Nothing happens while unbound. Disabling collapses the panel and stops the last recorded
        // action; enabling expands it and registers audioCallback. This method and onPause are the
        // only places the listener is set, so audio events reach this presenter only after one of
        // them has run.
        if (view != null) {
            view.setExpanded(enabled);
            if (!enabled) {
                if (player != null && playAction != null) {
                    player.stop(playAction);
                }
            } else {
                if (audioPlayer != null) {
                    audioPlayer.setListener(audioCallback);
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the panel's collapsed state rather than asking the PlayManager or AudioPlayer,
        // and returns false whenever no view is bound.
        return view != null && view.isCollapsed();
    }

    @Override
    public void setPlayer(PlayManager player) {
        this.player = player;
    }

    @Override
    public void setAudioPlayer(AudioPlayer player) {
        this.audioPlayer = player;
    }

    @Override
    public void release() {
        // Stops an action only when it still reports playing and a PlayManager is set; playAction
        // itself is left in place.
        if (playAction != null && playAction.isPlaying()) {
            if (player != null) {
                player.stop(playAction);
            }
        }
    }

    @Override
    public void onResume() {
        // playNext toggles, so an example action that is already playing on resume gets stopped
        // rather than restarted.
        if (getModel().isAutoPlayExample()) {  //是否自动播放例句
            playNext();   //播放例句
        }
    }

    @Override
    public void onPause() {
        // Registers audioCallback on the AudioPlayer when pausing, the same registration that
        // setAutoPlay(true) makes.
        if (audioPlayer != null) {
            audioPlayer.setListener(audioCallback);
        }
    }

    private StudyPlanConfig currentWordData() {
        return word != null ? word.getConfig() : null;  //获取word的配置
    }

    /**
     * Receives AudioPlayer events for whichever action playAction names. Each handler that touches
     * the view posts to the main-thread handler, and a null playAction is either logged or
     * skipped.
     */
    private AudioPlayer.PlaybackListener audioCallback = new AudioPlayer.PlaybackListener() {
        @Override
        public void onPrepared(AudioSource source) {
            // Preparing hides the panel for the pinned action and shows it for the example action.
            playUs();
        }

        @Override
        public void onFailed(AudioSource source, Throwable throwable) {
            if (playAction == null) {
                logError("onPlayFail - mPlayAction == null");
            } else if (!playAction.sentence && playActions.contains(playAction)) {    //播放例句失败
                WordEntry wordEntry = currentExample();
                if (wordEntry != null) {  //例句不是空
                    // The type comes from the first entry's audio address, or MUTE when it has
                    // none; loadExampleAudio then uses the UK list for any type other than US.
                    AudioType type = currentAudioAddr() == null ? AudioType.MUTE : currentAudioAddr().audioType;
                    loadExampleAudio(wordEntry.getId(), type);  //加载例句音频
                } else {
                    notifyPlayStarted(playAction.sentence);
                    playAction.finish();
                }
            } else {  //播放单词失败
                // Failures of the pinned action, or of an action outside playActions, only update
                // the view and finish the action.
                notifyPlayStarted(playAction.sentence);
                playAction.finish();
            }
        }

        @Override
        public void onStarted(AudioSource source) {
            if (playAction != null) {
                notifyPlayFinished(playAction.sentence);
            }
        }

        @Override
        public void onFinished(AudioSource source) {
            if (playAction != null) {
                // The view update is posted before finish is called; ListenPlayAction's onFinish
                // override stops the shared AudioPlayer.
                notifyPlayStarted(playAction.sentence);
                playAction.finish();
            } else {
                logError("onPlayFinish - mPlayAction == null");
            }
        }
    };

    private void playUs() {
        // playAction is read when the Runnable runs on the main thread, not when it is posted, so
        // it reflects whichever action was last recorded by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && playAction != null) {
                    if (playAction.sentence) {
                        view.hidePanel();
                    } else {
                        view.showPanel();
                    }
                }
            }
        });
    }

    /**
     * Bound to the main looper, so every view update posted from the audio callbacks runs on the
     * main thread, whichever thread delivered the event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Update used when audio starts: the pinned action (sentence true) gets finishRefresh and the
     * example action gets onPanelClosed. The flag is copied at call time, unlike playUs, which
     * reads playAction only when its Runnable runs.
     */
    private void notifyPlayFinished(final boolean sentence) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (sentence) {
                        view.finishRefresh();
                    } else {
                        view.onPanelClosed();
                    }
                }
            }
        });
    }

    /**
     * Update used when playback finishes or fails: reset for the pinned action, showFrontSide for
     * the example action.
     */
    private void notifyPlayStarted(final boolean sentence) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (sentence) {
                        view.reset();
                    } else {
                        view.showFrontSide();
                    }
                }
            }
        });
    }

    /**
     * 请求这个例句的音频url
     * @param defaultType  发音的模式
     */
    private void loadExampleAudio(long wordId, final AudioType defaultType) {
        // Fetches the word's examples on the io scheduler, delivers them on the Android main
        // thread and registers the subscription with addSubscription. A null or empty result plays
        // nothing and does not finish the current action, while a failure response finishes it
        // through onExampleAudioFailure.
        addSubscription(getModel().getExamples(wordId)   //获取这个单词的例句
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<Example>>() {

                    @Override
                    public void onSuccess(List<Example> data) {
                        handleExamples(data);
                    }

                    public void handleExamples(List<Example> data) {  //处理返回的例句
                        if (data != null && !data.isEmpty()) {
                            Example example = data.get(0);
                            List<String> urlList = new ArrayList<>();
                            // US picks the first example's US address list; any other type, MUTE
                            // included, picks the UK list.
                            if (defaultType == AudioType.US) {  //美式
                                urlList.addAll(example.audioAddresses.us);
                            } else {     //英式
                                urlList.addAll(example.audioAddresses.uk);
                            }
                            playAudioUrls(urlList, example.audioName, defaultType);  //播放这个例句
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        onExampleAudioFailure();
                    }
                }));
    }

    /**
     * Plays the given URLs as one new example action (index 0, sentence false) through playAll
     * with playCallback, so playAction switches to it, but the action is not added to playActions.
     * A null list or an unset PlayManager plays nothing.
     */
    public void playAudioUrls(List<String> urlList, String name, AudioType type) {
        if (urlList != null) {
            String title = getModel().getAudioUrl(name, type);
            List<PlayAction> actions = new ArrayList<>();
            actions.add(new ListenPlayAction(PLAY_ACTION_SENTENCE, false, title, urlList));  //播放例句
            if (player != null) {
                player.playAll(actions, playCallback);
            }
        }
    }

    /**
     * Ends the current action with the same view update and finish that onFinished uses, for when
     * the example fetch itself fails.
     */
    public void onExampleAudioFailure() {
        if (playAction != null) {
            notifyPlayStarted(playAction.sentence);
            playAction.finish();
        } else {
            logError("updateExampleAudioUrlFailure - mPlayAction == null");
        }
    }

    private MultiAudioAddr currentAudioAddr() {
        WordEntry wordEntry = currentExample();   //获取这个单词的例句
        return wordEntry == null ? null : wordEntry.getAudioAddr();
    }

    /**
     * Returns the first entry of the word's entry list, or null when the word, the list or its
     * entries are missing or empty. currentAudioAddr and the failure retry both depend on it.
     */
    private WordEntry currentExample() {
        if (word != null) {
            WordEntryList mWordEntryList = word.getEntries();  //查询这个单词的例句entry
            if (mWordEntryList != null  //例句不为空
                    && mWordEntryList.getEntries() != null   //例句list不为空
                    && !mWordEntryList.getEntries().isEmpty()) {   //例句list的size大于0
                return mWordEntryList.getEntries().get(0);
            }
        }
        return null;
    }

    /**
     * Inner class so it can use the presenter's single AudioPlayer: playing plays this action's
     * AudioSource on it, and finishing calls stop on that shared player.
     */
    private class ListenPlayAction extends PlayAction {

        private int index;
        private final AudioSource source;
        private boolean sentence;

        ListenPlayAction(int index, boolean sentence, String title, List<String> audioUrlList) {
            super();
            this.sentence = sentence;
            this.index = index;
            // The source is built once from the title, an empty second argument and the URL list
            // and cannot change, so playing new URLs needs a new action, as playAudioUrls creates.
            this.source = new AudioSource(title, "", audioUrlList);
        }

        @Override
        protected void onPlay() {
            if (audioPlayer != null) {
                audioPlayer.play(source);
            }
        }

        @Override
        protected void onFinish() {  //停止播放
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }
    }

    private void logError(String message) {
        Log.e("ListenPresenterImpl:", message);
    }
}
