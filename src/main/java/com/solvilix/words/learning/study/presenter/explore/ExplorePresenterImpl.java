/*
 * Drives a word study screen: it fills the view with a word's details, related word pairs,
 * affixes, dictionary examples, fetched example sentences and notes, then plays the word and
 * example audio. setWordNote is the main entry point. It rebuilds the shared example list and the
 * play queue, then posts playRunnable, which uses the model's auto-play flags to choose what to
 * play. PlayManager runs the queued AudioPlayAction objects and reports the one it starts; the
 * AudioPlayer callbacks then update the view on the main thread and refetch example audio once
 * when it fails. Network work (study results, note delete and collect, settings, example
 * sentences, error reports) runs as Rx subscriptions on the IO scheduler and is delivered on the
 * main thread. bindView must run before setWordNote, and setAutoPlay(true) attaches the media
 * listener and registers the event handlers.
 */
package com.solvilix.words.learning.study.presenter.explore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.media.audio.AudioSource;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.Highlight;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.TextPairList;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.learning.note.event.NoteEvent;
import com.solvilix.words.learning.note.event.NoteIdEvent;
import com.solvilix.words.learning.note.event.NoteListEvent;
import com.solvilix.words.learning.study.errorreport.ErrorReportPrefs;
import com.solvilix.words.learning.study.errorreport.WordsErrorLoader;
import com.solvilix.words.learning.study.errorreport.widget.ErrorReportDialog;
import com.solvilix.words.learning.study.errorreport.api.WordsFeedbackApi;
import com.solvilix.words.learning.study.errorreport.api.WordsFeedbackService;
import com.solvilix.words.learning.study.errorreport.model.WordsError;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.presenter.ExplorePresenter;
import com.solvilix.words.learning.study.presenter.action.ExploreAction;
import com.solvilix.words.learning.study.presenter.action.NoteAction;
import com.solvilix.words.learning.study.presenter.action.SpellAudioAction;
import com.solvilix.words.learning.study.presenter.listener.ExploreListener;
import com.solvilix.words.learning.study.presenter.task.SkipTask;
import com.solvilix.words.learning.study.presenter.task.StartTask;
import com.solvilix.words.learning.study.presenter.task.StatusTask;
import com.solvilix.words.learning.study.presenter.task.TimeTask;
import com.solvilix.words.learning.study.view.IExploreView;
import com.solvilix.words.learning.study.widget.example.ExampleListWidget;
import com.solvilix.words.learning.utils.DueSettings;
import com.solvilix.words.learning.utils.ToggleSettings;
import com.solvilix.words.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ExplorePresenterImpl extends SBMvpPresenter<StudyModel, IExploreView> implements ExplorePresenter {

    /**
     * Page index last passed to playExampleIndex, used as the index of a refetched example action;
     * setWordNote resets it to -2, which differs from the -1 that buildPlayQueue gives to word
     * audio.
     */
    private int currentExampleIndex = -2;

    /**
     * Every entry added in this class is an AudioPlayAction, and the play helpers cast each
     * element on that basis; the copy-on-write list lets those loops iterate a snapshot while
     * fillExampleItems appends from a network callback.
     */
    private List<com.solvilix.words.learning.study.play.PlayAction> playQueue = new CopyOnWriteArrayList<>();
    /**
     * Bundle from the latest setWordNote; the note handlers change its note lists in place.
     */
    private WordDetailBundle wordBundle;
    /**
     * Config taken from wordBundle; it may be null, and several helpers check for that, though the
     * feedback and plan id paths read it directly.
     */
    private StudyPlanConfig vocabularyData;
    /**
     * After showExampleSection runs, this is the same list object as exampleSection.examples, so
     * clearing one clears the other.
     */
    private List<ExampleListWidget.ExampleData.Example2> exampleItems;
    /**
     * Supplied from outside through setPlayer; every play path skips or needs it.
     */
    private PlayManager playController;
    private AudioPlayer mediaPlayer;
    /**
     * Set by playCallback when PlayManager starts an action; the media callbacks read it to tell
     * word audio from example audio.
     */
    private AudioPlayAction currentPlayAction;
    private long vocabularyId;
    private Context context;
    /**
     * When true, playExampleAudio drops refetched audio; onDestroy sets it and onPause clears it.
     */
    private boolean paused;
    /**
     * Created at the end of bindView; setWordNote reads its guide flag, and onCollapse sets that
     * flag.
     */
    private ErrorReportPrefs errorReporter;
    /**
     * One dialog shared by the three report paths; each path replaces its submit listener before
     * showing it.
     */
    private ErrorReportDialog feedbackPresenter;
    /**
     * Created in bindView and set to null in unbindView; most methods check it before use because
     * network callbacks can arrive after unbinding.
     */
    private IExploreView view;

    /**
     * The context is kept for the error report dialog, its preferences, the reason loader, toasts
     * and the feedback service.
     */
    public ExplorePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    protected void bindView() {
        view = createView(IExploreView.class);
        // The listener turns each view callback into a call on this presenter, so the view holds
        // no study logic.
        view.setEventListener(new ExploreListener() {
            @Override
            public void onStart() {
                // Tasks are found through getPresenter and may be absent, so each use is guarded.
                StatusTask task = getPresenter(StatusTask.class);
                if (task != null) {
                    task.create(1);
                }
                // Cancels an in-flight example-sentence request so that a late response cannot
                // refill the example section.
                if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                    requestSubscription.unsubscribe();
                }
            }

            @Override
            public void onPause() {
                StartTask startTask = getPresenter(StartTask.class);
                if (startTask != null) {
                    startTask.create(null);
                }
            }

            @Override
            public void onFinish() {
                // Toggles the word audio: it stops it if it is playing and otherwise starts it.
                playCurrent();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onTimeChanged(long progress) {
                if (view != null) {
                    view.setCurrentTime(progress);
                }
            }

            @Override
            public void onComplete() {
                if (vocabularyData != null && view != null) {
                    view.showSentence(vocabularyData.getPlanId(), vocabularyData.getTitle(), vocabularyData.getDescription());
                }
            }

            @Override
            public void onItemClick(int index) {
                // The index must be within exampleSection.examples; audioPlayable is true only for
                // items built from fetched sentences in fillExampleItems, and those open the audio
                // report path instead of the example report path.
                ExampleListWidget.ExampleData.Example2 example = exampleSection.examples.get(index);
                if (example.audioPlayable) {
                    reportAudioError(example);
                } else {
                    reportExampleError(example);
                }
            }

            @Override
            public void onSearch(String query) {
                SpellAudioAction action = new SpellAudioAction(query);
                // The search text is not handled here; it is posted on the event bus as a
                // SpellAudioAction.
                EventBusUtils.post(action);
            }

            @Override
            public void onPageChanged(int position) {
                // Paging to an example plays or stops that example's audio, matched by its
                // position in the list.
                playExampleIndex(position);
            }

            @Override
            public void onRefresh() {
                shareWord();
            }

            @Override
            public void onToggle(boolean isChecked) {
                // Sends the toggle state to the server; the returned setting is stored in the
                // model when the call succeeds.
                updateBdcSettingAsync(isChecked);
            }

            @Override
            public void onNoteSaved(NoteContent data) {
                // Routes to the server delete path after the view's refresh indicator is finished.
                deleteNoteAndRefresh(data);
            }

            @Override
            public void onNoteDeleted(NoteContent data) {
                refreshNote(data);
            }

            @Override
            public void onNoteEdited(NoteContent data) {
                collectNoteAction(data);
            }

            @Override
            public void onModeChanged(int mode) {
                updateScore(mode);
            }

            @Override
            public void onLevelChanged(int level) {
                // The level is used as an index into relatedWords; for example, with three pairs a
                // level of 3 is ignored, and level 1 sends the second pair as JSON.
                if (relatedWords != null && relatedWords.size() > level) {
                    TextPair item = relatedWords.get(level);
                    if (view != null) {
                        view.showAnswer(level, vocabularyId, Model.toJson(item));
                    }
                }
            }

            @Override
            public void onItemSelected(int duration, long wordId) {
                // Reads the plan id from vocabularyData without a null check, so setWordNote must
                // have supplied a config.
                submitWordResult(duration, vocabularyId, vocabularyData.getPlanId(), wordId);
            }

            @Override
            public void onNext() {
                if (view != null) {
                    view.clearContent();
                }
            }

            @Override
            public void onScoreChanged(int duration) {
                if (view != null) {
                  view.showToast("可以在页面最底部找到扩展包入口");
                    view.setDuration(duration);
                }
                // Codes 17 to 20 are the same ones that initAffixesView, initWordView and
                // initAffixesSection pass to setDueType: 17 clears the root flag, 18 the Collins
                // flag, 19 the Oxford flag and 20 the affix flag. Any other value leaves all flags
                // unchanged.
                switch (duration) {
                    case 17:
                        DueSettings.setDueRoot(false);
                        break;
                    case 18:
                        DueSettings.setDueCollins(false);
                        break;
                    case 19:
                        DueSettings.setDueOxford(false);
                        break;
                    case 20:
                        DueSettings.setDueAffix(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPrevious() {
                // SkipTask is used without a null check, unlike the other tasks, so it must be
                // registered before this callback fires.
                SkipTask skipTask = getPresenter(SkipTask.class);
                skipTask.create(null);
            }

            @Override
            public void onExpand() {
                // Opens the vocabulary error report dialog for the current word.
                showErrorReport();
            }

            @Override
            public void onCollapse() {
                // errorReporter is created at the end of bindView. setWordNote and this
                // callback both rely on that having happened.
                errorReporter.setAlreadyGuide(true);
                view.showSpinner();
            }
        });
        // Built after the listener is set; its guide flag decides whether setWordNote scrolls the
        // view to the top.
        errorReporter = new ErrorReportPrefs(context);
    }

    @Override
    protected void unbindView() {
        // Stops any sound before the view goes away.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Must run while view is still set, because setAutoPlay returns early without a view and
        // would then leave the event bus registration and the pending playRunnable in place.
        setAutoPlay(false);
        if (view != null) {
            view.showSummary();
        }
        view = null;
        // Drops the queued actions so that a later bind starts with an empty queue.
        playQueue.clear();
    }

    @Override
    public View getView() {
        // Returns null when no view is bound.
        return view == null ? null : view.getContentView();
    }

    @Override
    public void setWordNote(long id, WordDetailBundle data) {
        // Runs before the null checks, so even a null bundle empties the previous word's examples,
        // including exampleSection.examples, which this list is the same object as.
        clearExampleItems();
        if (data == null || view == null) {
            return;
        }
        currentExampleIndex = -2;
        view.showRetry();
        vocabularyId = id;
        wordBundle = data;
        vocabularyData = data.getConfig();
        // The title stays empty when there is no config; it is the keyword for
        // fetchRelatedExamples.
        String title = "";
        if (vocabularyData != null) {
            title = vocabularyData.getTitle();
        }
        // Order matters: loadWordSection fills exampleItems, and buildPlayQueue reads that list to
        // build the example actions.
        initWordView(vocabularyData);
        initAffixesView(data.getTexts());
        initAffixesSection(vocabularyData, data.getAffixes());
        loadWordSection(title, data.getEntries());
        initNotesSection(id, data.getNotes());
        buildPlayQueue();
        // Posted rather than run directly, so auto-play starts after setWordNote returns and the
        // view is populated.
        mainHandler.post(playRunnable);
        // The view scrolls to the top for every word until onCollapse sets the guide flag.
        if(!errorReporter.isAlreadyGuide()) {
            view.scrollToTop();
        }
    }

    private void clearExampleItems() {
        if(exampleItems != null) {
            exampleItems.clear();
        }
    }

    /**
     * Rebuilds the queue from the current word. A word action with index -1 is added only when the
     * config is pinned. Then one action is added for each highlighted example, using its list
     * position: for example, entries with audio, without audio and with audio give actions with
     * indices 0 and 2, which match the page positions used by playExampleIndex.
     */
    private void buildPlayQueue() {
        playQueue.clear();
        StudyPlanConfig config = vocabularyData;
        if (config != null && config.isPinned()) {
            AudioPlayAction playAction = new AudioPlayAction(-1, true, config.getIconUrl(), config.getExtraIds());
            playQueue.add(playAction);
        }
        if (exampleItems != null) {
            int size = exampleItems.size();
            for (int i = 0; i < size; i++) {
                ExampleListWidget.ExampleData.Example2 entry = exampleItems.get(i);
                if (entry.highlighted) {
                    AudioPlayAction playAction = new AudioPlayAction(i, false, entry.audioUrl, entry.audioUrls);
                    playQueue.add(playAction);
                }
            }
        }
    }

    /**
     * indexOf and the update rely on NoteContent equality. A matching note gets the new text in
     * place; otherwise the note is inserted at the front of the primary list. wordBundle and its
     * notes must be set.
     */
    private void updateNoteContent(NoteContent content) {
        List<NoteContent> notes = wordBundle.getNotes().getPrimaryNotes();
        int index = notes.indexOf(content);
        if (index != -1) {
            notes.get(index).setContent(content.getContent());
        } else {
            notes.add(0, content);
        }
        if (view != null) {
            view.editNote(content);
        }
    }

    private void initWordView(StudyPlanConfig vocabularyData) {
        // Logs the config at error level on every call, whether or not it is null.
        Log.e("word", "ExplorePresenterImpl initWordView: vocabularyData:" + ((vocabularyData == null) ? "null" : vocabularyData));
        if (view == null) {
            return;
        }
        // Display mode 1 is chosen when auto-pronounce is on and the config shows notes, and mode
        // 2 when pronunciation auto-play is on and the config shows audio; both pass the Chinese
        // definition flag. Mode 3 passes false. vocabularyData is read only when the matching
        // model flag is on.
        if (getModel().isAutoPronounce() && vocabularyData.isShowNotes()) {
            if (view != null) {
                view.showWordDetail(vocabularyData, 1, getModel().isCnDefinitionEnabled());
            }
        } else if (getModel().isAutoPlayPronunciation() && vocabularyData.isShowAudio()) {
            if (view != null) {
                view.showWordDetail(vocabularyData, 2, getModel().isCnDefinitionEnabled());
            }
        } else if (view != null) {
            view.showWordDetail(vocabularyData, 3, false);
        }

        // Oxford prompt: with pronunciation auto-play off, the phonetic hidden, a delay of exactly
        // 4 and the flag still set, the view gets due type 19, while a delay of 3 does nothing.
        // With auto-play on, the flag is set again so that the prompt can return later.
        int interval = getModel().getPlayDelay();
        if (!getModel().isAutoPlayPronunciation()) {
            if (!getModel().isShowPhonetic()) {
                if (interval == 4 && DueSettings.isDueOxford()) {
                    view.setDueType(19);
                }
            }
        } else {
            if (!DueSettings.isDueOxford()) {
                DueSettings.setDueOxford(true);
            }
        }

        // Same pattern for the Collins prompt, driven by a repeat count of 4 and due type 18, and
        // re-armed when auto-pronounce is on.
        int count = getModel().getPlayRepeat();
        if (!getModel().isAutoPronounce()) {
            if (!getModel().isShowRoots()) {
                if (count == 4 && DueSettings.isDueCollins()) {
                    view.setDueType(18);
                }
            }
        } else {
            if (!DueSettings.isDueCollins()) {
                DueSettings.setDueCollins(true);
            }
        }
    }

    private void initAffixesView(TextPairList data) {
        if (view == null) {
            return;
        }

        // Root prompt: with definition auto-play off, sentences hidden and a play count of exactly
        // 4, the view gets due type 17; the view is then set to not refreshing.
        int count = getModel().getPlayCount();
        if (!getModel().isAutoPlayDefinition()) {
            if (!getModel().isShowSentences()) {
                if (count == 4 && DueSettings.isDueRoot()) {
                    view.setDueType(17);
                }
            }
            view.setRefreshing(false);
        } else {
            // With definition auto-play on, the root flag is re-armed and the related pairs are
            // shown. They are also kept in relatedWords for onLevelChanged, and refreshing is set
            // to true only when the list has at least one pair.
            if (!DueSettings.isDueRoot()) {
                DueSettings.setDueRoot(true);
            }
            if (data != null) {
                relatedWords = data.getPairs();
                if (relatedWords != null && !relatedWords.isEmpty()) {
                    view.setRefreshing(true);
                    view.showExamples(relatedWords);
                    return;
                }
            }
            view.setRefreshing(false);
        }
    }

    private void initAffixesSection(StudyPlanConfig vocabularyData, AffixesData data) {
        if (view == null) {
            return;
        }
        // Affix prompt: with definitions and examples hidden, an interval of exactly 4 and the
        // flag set, the view gets due type 20; sound is disabled in that branch.
        int interval = getModel().getPlayInterval();
        if (!getModel().isShowDefinition()) {
            if (!getModel().isShowExample() && interval == 4 && DueSettings.isDueAffix()) {
                view.setDueType(20);
            }
            view.setSoundEnabled(false);
        } else {
            if (!DueSettings.isDueAffix()) {
                DueSettings.setDueAffix(true);
            }
            // Without a config, the affixes are shown under group id 0 and an empty description.
            long groupId = 0L;
            String groupDesc = "";
            if (vocabularyData != null) {
                groupId = vocabularyData.getPlanId();
                groupDesc = vocabularyData.getDescription();
            }
            if (data != null) {
                // Sound is enabled only when there is affix data to show.
                view.setSoundEnabled(true);
                view.showAffixes(groupId, groupDesc, data);
            } else {
                view.setSoundEnabled(false);
            }
        }
    }

    private void initNotesSection(long id, NoteContentGroup data) {
        if (view == null) {
            return;
        }
        // data must not be null because it is read without a check; the two flags are true when
        // the matching list is null or empty.
        List<NoteContent> primaryNotes = data.getPrimaryNotes();
        List<NoteContent> extraNotes = data.getSecondaryNotes();
        boolean requestSubmit = primaryNotes == null || primaryNotes.isEmpty();
        boolean requestExtra = extraNotes == null || extraNotes.isEmpty();
        // Taken when at least one list has notes. For example, an empty primary list and one extra
        // note still go through here, and the view gets both lists.
        if (!requestSubmit || !requestExtra) {

            // A note is marked collected when the word's review lists its id among
            // learningNoteIds; with no review, the flags are left as they were.
            Review r = getModel().getReview(id);
            if (r != null && primaryNotes != null) {
                for (NoteContent note : primaryNotes) {
                    note.setCollected(r.learningNoteIds != null && r.learningNoteIds.contains(note.getId()));
                }
            }
            if (r != null && extraNotes != null) {
                for (NoteContent note : extraNotes) {
                    note.setCollected(r.learningNoteIds != null && r.learningNoteIds.contains(note.getId()));
                }
            }
            view.setEnabled(true);
            view.showNotes(primaryNotes, extraNotes);
        } else {
            view.setEnabled(true);
            // Both lists empty: the view gets nulls instead of empty lists.
            view.showNotes(null, null);
        }
    }

    @Override
    public void setAutoPlay(boolean playing) {
        if (view == null) {
            return;
        }
        // The view is locked while auto-play is active.
        view.setLocked(playing);
        if (!playing) {
            // Turning auto-play off stops the sounding action, cancels a pending playRunnable and
            // stops the event handlers below from receiving events.
            if (playController != null && currentPlayAction != null) {
                playController.stop(currentPlayAction);
            }
            mainHandler.removeCallbacks(playRunnable);
            EventBusUtils.unregister(this);
        } else {
            if (mediaPlayer != null) {
                // Turning it on attaches mediaCallback, so playback events reach this presenter,
                // and registers for events.
                mediaPlayer.setListener(mediaCallback);
            }
            EventBusUtils.register(this);
        }
    }

    @Override
    public void setControlMode(int mode) {
        if (view != null) {
            view.setStudyMode(mode);
        }
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        if (view != null) {
            view.setShowAnswer(enabled);
        }
    }

    @Override
    public void release() {
        if (view != null) {
            view.showExplanation();
        }
    }

    @Override
    public void setPlayer(PlayManager player) {
        this.playController = player;
    }

    @Override
    public void setAudioPlayer(AudioPlayer player) {
        this.mediaPlayer = player;
    }

    /**
     * Reports the view's reviewing state, or false when no view is bound.
     */
    @Override
    public boolean isPlaying() {
        if (view != null) {
            return view.isReviewing();
        }
        return false;
    }

    @Override
    public void onResume() {
        // Stops an action that is still playing.
        if (currentPlayAction != null && currentPlayAction.isPlaying() && playController != null) {
            playController.stop(currentPlayAction);
        }
    }

    @Override
    public void onPause() {
        // Clears paused so that refetched example audio can play again, and reattaches
        // mediaCallback to the player.
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.setListener(mediaCallback);
        }
    }

    @Override
    public void onDestroy() {
        // After this, playExampleAudio ignores refetched audio.
        paused = true;
    }

    /**
     * Wraps each span in vocab tags, applying the spans in list order to the growing text: "a cat"
     * with the span 2 to 5 becomes "a <vocab>cat</vocab>". Each wrap adds 15 characters, and later
     * spans are applied to the longer text as given. A null or empty list returns the text
     * unchanged.
     */
    private String highlightText(String text, List<Highlight> highlights) {
        if (highlights == null || highlights.isEmpty()) {
            return text;
        }
        StringBuilder formatter = new StringBuilder(text);
        for (Highlight h : highlights) {
            CharSequence vocab = formatter.substring(h.start, h.end);
            formatter.replace(h.start, h.end, String.format(Locale.US, "<vocab>%s</vocab>", vocab));
        }
        return formatter.toString();
    }

    private void playCurrent() {
        AudioPlayAction theAction = null;
        // Only buildPlayQueue adds a word action, and only for a pinned config; if there is none,
        // nothing plays.
        for (com.solvilix.words.learning.study.play.PlayAction action : playQueue) {
            AudioPlayAction candidate = (AudioPlayAction) action;
            if (candidate.isWordAudio) {
                theAction = candidate;
                break;
            }
        }
        if (theAction != null && playController != null) {
            if (theAction.isPlaying()) {
                playController.stop(theAction);
            } else {
                playController.play(theAction, playCallback);
            }
        }
    }

    private void playExampleIndex(int index) {
        // Recorded before the lookup so that a refetch after a failure builds its new action with
        // this index.
        currentExampleIndex = index;
        AudioPlayAction theAction = null;
        for (com.solvilix.words.learning.study.play.PlayAction action : playQueue) {
            AudioPlayAction candidate = (AudioPlayAction) action;
            // The first example action with this index wins; fillExampleItems may append actions
            // whose indices repeat earlier ones.
            if (!candidate.isWordAudio && candidate.index == index) {
                theAction = candidate;
                break;
            }
        }
        if (theAction != null && playController != null) {
            if (theAction.isPlaying()) {
                playController.stop(theAction);
            } else {
                playController.play(theAction, playCallback);
            }
        }
    }

    /**
     * Collects every queued action that is not word audio, in queue order, and passes them to the
     * controller as one run.
     */
    private void playAllNonExample() {
        List<com.solvilix.words.learning.study.play.PlayAction> queue = new ArrayList<>();
        for (com.solvilix.words.learning.study.play.PlayAction action : playQueue) {
            AudioPlayAction playAction = (AudioPlayAction) action;
            if (!playAction.isWordAudio) {
                queue.add(playAction);
            }
        }
        if (playController != null) { playController.playAll(queue, playCallback); }
    }

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // With both flags on, the whole queue plays, starting with the word if it was added;
            // with the word flag only, just the word plays; with the example flag only, just the
            // examples play; with neither flag, nothing plays.
            if (getModel().isAutoPlayWordEnabled() && getModel().isAutoPlayExample()) {
                if (playController != null) {
                    playController.playAll(playQueue, playCallback);
                }
            } else if (getModel().isAutoPlayWordEnabled()) {
                if (playController != null) {
                    playCurrent();
                }
            } else if (getModel().isAutoPlayExample()) {
                if (playController != null) {
                    playAllNonExample();
                }
            }
        }
    };

    private PlayManager.OnEventListener playCallback = new PlayManager.OnEventListener() {
        @Override
        public void onActionStart(com.solvilix.words.learning.study.play.PlayAction action) {
            // Records the action that PlayManager starts so that the media callbacks know which
            // item is sounding.
            currentPlayAction = (AudioPlayAction) action;
        }
    };

    private AudioPlayer.PlaybackListener mediaCallback = new AudioPlayer.PlaybackListener() {

        @Override
        public void onPrepared(AudioSource source) {
            notifyPlayStart();
        }

        @Override
        public void onStarted(AudioSource source) {
            if (currentPlayAction != null) {
                // Word audio resets the view's audio state; example audio sets the level to the
                // action's index.
                postResetAudio(currentPlayAction.isWordAudio);
            }
        }

        @Override
        public void onFinished(AudioSource source) {
            if (currentPlayAction != null) {
                // The loading state is posted before the action is finished, using the values read
                // now.
                postLoadingState(currentPlayAction.isWordAudio, currentPlayAction.index);
                currentPlayAction.finish();
            } else {
                logError("onPlayFinish - mPlayAction == null");
            }
        }

        @Override
        public void onFailed(AudioSource source, Throwable error) {
            if (currentPlayAction == null) {
                logError("onPlayFail - mPlayAction == null");
            } else if (!currentPlayAction.isWordAudio && !currentPlayAction.refetched) {
                WordEntry example = currentExampleItem();
                if (example != null) {
                    // The first dictionary entry supplies the id and audio type; MUTE is used when
                    // it has no audio address.
                    AudioType audioType = currentAudioAddr() == null ? AudioType.MUTE : currentAudioAddr().audioType;
                    fetchExampleAudio(example.getId(), audioType);
                } else {
                    // With no entry to refetch from, the action is finished as in the other
                    // failure paths.
                    postLoadingState(currentPlayAction.isWordAudio, currentPlayAction.index);
                    currentPlayAction.finish();
                }
            } else {
                postLoadingState(currentPlayAction.isWordAudio, currentPlayAction.index);
                currentPlayAction.finish();
            }
        }
    };

    /**
     * The runnable reads currentPlayAction when it runs, not when it is posted: word audio shows
     * the empty state, and example audio moves the progress to its index.
     */
    private void notifyPlayStart() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (view != null && currentPlayAction != null) {
                    if (currentPlayAction.isWordAudio) {
                        view.showEmpty();
                    } else {
                        view.setProgress(currentPlayAction.index);
                    }
                }
            }
        });
    }

    /**
     * isWord is captured at post time, but the example index is read from currentPlayAction when
     * the runnable runs.
     */
    private void postResetAudio(final boolean isWord) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (isWord) {
                        view.resetAudio();
                    } else {
                        view.setLevel(currentPlayAction.index);
                    }
                }
            }
        });
    }

    /**
     * Both values are captured at post time, so a later change of the current action does not
     * change what the view receives.
     */
    private void postLoadingState(final boolean isWord, final int position) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (isWord) {
                        view.dismissLoading();
                    } else {
                        view.setPageIndex(position);
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the entry's examples and plays the first one. A US type selects its US
     * address list, and any other type selects the UK list. An empty or null result plays nothing,
     * and a failure ends the current action through retryExampleAudio.
     */
    private void fetchExampleAudio(long wordId, final AudioType type) {
        addSubscription(getModel().getExamples(wordId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<Example>>() {

                    @Override
                    public void onSuccess(List<Example> examples) {
                        onExamplesLoaded(examples);
                    }

                    public void onExamplesLoaded(List<Example> examples) {
                        if (examples != null && !examples.isEmpty()) {
                            Example example = examples.get(0);
                            List<String> list = new ArrayList<>();
                            if (type == AudioType.US) {
                                list.addAll(example.audioAddresses.us);
                            } else {
                                list.addAll(example.audioAddresses.uk);
                            }
                            playExampleAudio(list, example.audioName, type);
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        retryExampleAudio();
                    }
                }));
    }

    public void playExampleAudio(List<String> relatedAudios, String audioName, AudioType type) {
        // Skipped while paused or when there are no address lists. The new action is handed
        // straight to the controller and is not added to playQueue; playController must be set.
        if (paused || relatedAudios == null) {
            return;
        }
        String audioUrl = getModel().getAudioUrl(audioName, type);
        // Uses the page index last selected, so the view's progress and level updates point at
        // that page.
        AudioPlayAction refetchedAction = new AudioPlayAction(currentExampleIndex, false, audioUrl, relatedAudios);
        refetchedAction.refetched = true;
        playController.play(refetchedAction, playCallback);
    }

    public void retryExampleAudio() {
        // Ends the current action the same way a finished or failed playback does, or logs when no
        // action is recorded.
        if (currentPlayAction != null) {
            postLoadingState(currentPlayAction.isWordAudio, currentPlayAction.index);
            currentPlayAction.finish();
        } else {
            logError("updateExampleAudioUrlFailure - mPlayAction == null");
        }
    }

    private MultiAudioAddr currentAudioAddr() {
        WordEntry item = currentExampleItem();
        return item == null ? null : item.getAudioAddr();
    }

    /**
     * Returns the first entry of the bundle's entry list, not the entry at currentExampleIndex, or
     * null when the bundle, the list or its entries are missing or empty.
     */
    private WordEntry currentExampleItem() {
        WordEntryList entryList = null;
        if (wordBundle != null) {
            entryList = wordBundle.getEntries();
        }
        if (entryList != null && entryList.getEntries() != null && !entryList.getEntries().isEmpty()) {
            return entryList.getEntries().get(0);
        }
        return null;
    }

    private void updateScore(int mode) {
        view.setScore(mode);
    }

    private void collectNoteAction(NoteContent content) {
        collectNote(content);
    }

    private void refreshNote(NoteContent data) {
        if (data != null && view != null) {
            view.updateNote(vocabularyId, data);
        }
    }

    /**
     * The view's refresh indicator is finished before the delete request is started.
     */
    private void deleteNoteAndRefresh(NoteContent data) {
        if (view != null) {
            view.finishRefresh();
        }
        deleteNote(data);
    }

    /**
     * wordBundle must be set. The model records study progress for the note. The note is removed
     * from whichever lists contain it, matched by equality, and the lists are written back.
     * TimeTask then runs again, and view.addNote receives the note.
     */
    private void removeNoteLocally(NoteContent content) {
        if (wordBundle.getNotes() == null) {
            return;
        }
        getModel().onStudyProgress(vocabularyId, content.getId());
        List<NoteContent> primaryNotes = wordBundle.getNotes().getPrimaryNotes();
        List<NoteContent> extraNotes = wordBundle.getNotes().getSecondaryNotes();
        if (primaryNotes.contains(content)) {
            primaryNotes.remove(content);
            wordBundle.getNotes().setPrimaryNotes(primaryNotes);
        }

        if (extraNotes.contains(content)) {
            extraNotes.remove(content);
            wordBundle.getNotes().setSecondaryNotes(extraNotes);
        }
        refreshWordSection();
        if (view != null) {
            view.addNote(content);
        }
    }

    /**
     * Ends the loading state by showing completion; a missing view is ignored.
     */
    private void hideLoading() {
        if (view != null) {
            view.showCompletion();
        }
    }

    /**
     * The note is saved in the model, appended to the primary list, and passed to view.removeNote;
     * TimeTask then runs again for this word.
     */
    private void addNoteLocally(NoteContent content) {
        if (wordBundle.getNotes() == null) {
            return;
        }
        getModel().saveNote(vocabularyId, content.toNote());
        wordBundle.getNotes().getPrimaryNotes().add(content);
        if (view != null) {
            view.removeNote(content);
        }
        refreshWordSection();
    }

    /**
     * Runs TimeTask for the current word when that task is registered; all note and study changes
     * finish here.
     */
    private void refreshWordSection() {
        TimeTask timeTask = getPresenter(TimeTask.class);
        if (timeTask != null) {
            timeTask.create(vocabularyId);
        }
    }

    /**
     * Ids are passed in rather than read later, so the success path uses the values from the
     * moment of selection even if another word has loaded since.
     */
    private void submitWordResult(final int duration, final long vid, final long planId, final long id) {
        if (view != null) {
            view.showLoading();
        }
        addSubscription(getModel().fetchWordData(vid, id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        onStudyRecorded(jsonElement);
                    }

                    public void onStudyRecorded(JsonElement jsonElement) {
                        if (view != null) {
                            view.dismissLoading();
                        }
                        // On success the model marks the word skipped in the word list and
                        // remembered in the plan, and the config's updated value is set to the
                        // word id. wordBundle and its config must still be set.
                        getModel().onWordSkipped(vid, id);
                        getModel().onWordRemembered(planId, id);
                        refreshWordSection();
                        wordBundle.getConfig().setUpdatedAt(id);
                        updateElapsedTime(duration, id);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (view != null) {
                            view.dismissLoading();
                            // Only data errors show their message; other failures just end the
                            // loading state.
                            if (isDataError(e)) {
                                view.showToast(e.getMessage());
                            }
                        }
                    }
                }));
    }

    private void updateElapsedTime(int duration, long id) {
        if (view != null) {
            view.setElapsedTime(duration, id);
        }
    }

    /**
     * A null note or a missing view is ignored without a request. On success the note is removed
     * locally before the success toast is shown; on failure loading ends through hideLoading, and
     * only data errors are shown.
     */
    private void deleteNote(final NoteContent content) {
        if (content == null || view == null) {
            return;
        }
        view.showLoading();
        addSubscription(getModel().fetchWordInfo(content.getId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        onDeleteSucceeded(jsonElement);
                    }

                    public void onDeleteSucceeded(JsonElement jsonElement) {
                        removeNoteLocally(content);
                        if (view != null) {
                            view.dismissLoading();
                            view.showToast("删除成功");
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        hideLoading();
                        if (isDataError(error) && view != null) {
                            view.showToast(error.getMessage());
                        }
                    }
                }));
    }

    /**
     * Mirrors deleteNote: success adds the note locally, and failure dismisses loading and shows
     * only data errors.
     */
    private void collectNote(final NoteContent content) {
        if (content == null || view == null) {
            return;
        }
        view.showLoading();

        addSubscription(getModel().fetchWordStatus(content.getId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        onCollectSucceeded(jsonElement);
                    }

                    public void onCollectSucceeded(JsonElement jsonElement) {
                        addNoteLocally(content);
                        if (view != null) {
                            view.dismissLoading();
                            view.showToast("收藏成功");
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (view != null) {
                            view.dismissLoading();
                        }
                        if (isDataError(error) && view != null) {
                            view.showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        super.onAuthenticationFailure();
                    }
                }));
    }

    /**
     * On success the returned setting is stored in the model before the toast; failures show only
     * data errors.
     */
    private void updateBdcSettingAsync(boolean isPlayAll) {
        addSubscription(getModel().updateBdcSetting(isPlayAll)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting data) {
                        onSettingSaved(data);
                    }

                    public void onSettingSaved(BdcSetting data) {
                        getModel().saveBdcSetting(data);
                        if (view != null) {
                            view.showToast("设置成功");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (isDataError(error) && view != null) {
                            view.showToast(error.getMessage());
                        }
                    }
                }));
    }

    /**
     * Receives events only while setAutoPlay(true) has registered this presenter; it moves the
     * view to the next word.
     */
    public void onEventMainThread(ExploreAction action) {
        if (view != null) {
            view.showNextWord();
        }
    }

    /**
     * Converts the note, inserts it or updates it in place in the primary list, runs TimeTask, and
     * posts a NoteAction carrying the event's id; the NoteEvent handler below does the same.
     */
    public void onEventMainThread(NoteIdEvent event) {
        if (event != null) {
            Note item = event.getNote();
            long vid = event.getNoteId();
            NoteContent content = item.toNoteContent(true);
            updateNoteContent(content);
            refreshWordSection();
            postNoteAction(vid, content);
        }
    }

    public void onEventMainThread(NoteEvent event) {
        if (event != null) {
            Note item = event.getNote();
            long vid = event.getNoteId();
            NoteContent content = item.toNoteContent(true);
            updateNoteContent(content);
            refreshWordSection();
            postNoteAction(vid, content);
        }
    }

    private void postNoteAction(long vid, NoteContent content) {
        NoteAction action = new NoteAction(vid, content);
        EventBusUtils.post(action);
    }

    private void logError(String s) {
        Log.e("ExplorePresenterImpl:", s);
    }

    /**
     * A collected event adds only notes not already in the primary list: for example, [A, B] plus
     * [B, C] gives [A, B, C]. Otherwise the event's list replaces the primary list. The notes
     * section is then drawn again.
     */
    public void onEventMainThread(NoteListEvent event) {
        if (event.collected) {
            List<NoteContent> noteContentList = wordBundle.getNotes().getPrimaryNotes();
            for (NoteContent content : event.contents) {
                if (!noteContentList.contains(content)) {
                    noteContentList.add(content);
                }
            }
            wordBundle.getNotes().setPrimaryNotes(noteContentList);
        } else {
            wordBundle.getNotes().setPrimaryNotes(event.contents);
        }
        initNotesSection(vocabularyId, wordBundle.getNotes());
    }

    /**
     * Bound to the main looper, so every posted runnable touches the view on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void loadWordSection(String keyword, WordEntryList data) {
        // If the entry list is null, the example section is not redrawn, and the list cleared by
        // setWordNote stays empty.
        if (view == null || data == null) {
            return;
        }
        // Dictionary entries are shown at once; fetched sentences follow only when a network
        // connection is available.
        showWordEntries(data.getEntries());
        if (NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) {
            fetchRelatedExamples(keyword);
        }
    }

    private void showWordEntries(List<WordEntry> data) {
        // The shared list is rebuilt for each word. An entry is highlighted only when its audio
        // address has a non-blank name, and highlighted entries are the ones that buildPlayQueue
        // queues.
        exampleSection.examples.clear();
        if (data != null && !data.isEmpty()) {
            for (WordEntry item : data) {
                ExampleListWidget.ExampleData.Example2 entry = exampleSection.new Example2();
                MultiAudioAddr addr = item.getAudioAddr();
                if (addr != null && StringUtils.isNotBlank(addr.audioName)) {
                    entry.highlighted = true;
                    entry.audioUrl = getModel().getAudioUrl(addr.audioName, addr.audioType);
                    entry.audioUrls = addr.audioUrlList;
                } else {
                    entry.highlighted = false;
                }
                entry.sentenceEn = item.getWord();
                entry.sentenceCn = item.getMeaning();
                entry.audioPlayable = false;
                // The example id field is filled from the entry's audio URL value;
                // submitExampleError later sends this value as the example id.
                entry.wordId = item.getAudioUrl();
                exampleSection.examples.add(entry);
            }
        }
        // An empty fetched list keeps showMore false, so fillExampleItems adds nothing at this
        // point.
        showExampleSection(exampleSection, Collections.<V3ExampleSentenceApi.ExampleData>emptyList());
    }

    /**
     * Reused across words; the examples list inside it is the one that exampleItems points to.
     */
    private ExampleListWidget.ExampleData exampleSection = new ExampleListWidget.ExampleData();

    private void showExampleSection(ExampleListWidget.ExampleData data, List<V3ExampleSentenceApi.ExampleData> exampleList) {
        if (view == null) {
            return;
        }
        // showMore is true only when fetched sentences exist. The section is hidden only when
        // there are no items and no fetched sentences.
        data.showMore = exampleList != null && !exampleList.isEmpty();
        fillExampleItems(data, exampleList);
        if ((data.examples == null || data.examples.isEmpty()) && !data.showMore) {
            view.setVisible(false);
        } else {
            view.setVisible(true);
        }
        // Keeps the alias current, because fillExampleItems may have replaced data.examples with a
        // new list.
        exampleItems = data.examples;
        view.setAudioState(data);
    }

    // Only builds items from the fetched sentences when no dictionary examples exist; at most two are shown.
    private void fillExampleItems(@NonNull ExampleListWidget.ExampleData data, List<V3ExampleSentenceApi.ExampleData> exampleList) {
        if (data.examples == null || data.examples.isEmpty()) {
            List<ExampleListWidget.ExampleData.Example2> items = new ArrayList<>();
            // exampleList must not be null; with five fetched sentences, only the ones at indices
            // 0 and 1 become items.
            for (int i = 0; i < exampleList.size() && i < 2; i++) {
                ExampleListWidget.ExampleData.Example2 entry = data.new Example2();
                V3ExampleSentenceApi.ExampleData item = exampleList.get(i);
                entry.sentenceEn = highlightText(item.contentEn, Collections.<Highlight>emptyList());
                entry.sentenceCn = item.contentCn;
                entry.audioPlayable = true;
                entry.wordId = item.id;
                V3ExampleSentenceApi.Audio audio = item.audio;
                if (audio != null) {
                    // The stored audio setting chooses the voice: US selects the US data, and any
                    // other type selects the UK data.
                    AudioType audioType = BdcSettingStore.getAudioType(AppContextHolder.getContext());
                    V3ExampleSentenceApi.AudioData audioData;
                    if (audioType == AudioType.US) {
                        audioData = audio.us;
                    } else {
                        audioData = audio.uk;
                    }
                    if (audioData != null && StringUtils.isNotBlank(audioData.name)) {
                        entry.highlighted = true;
                        entry.audioUrls = audioData.url;
                        entry.audioUrl = getModel().getAudioUrl(audioData.name, audioType);
                        // Appended directly because these items can arrive after buildPlayQueue
                        // has run; index i equals the item's position, so playExampleIndex can
                        // find it.
                        playQueue.add(new AudioPlayAction(i, false, entry.audioUrl, entry.audioUrls));
                    } else {
                        entry.highlighted = false;
                    }
                }
                items.add(entry);
            }
            data.examples = items;
        }
    }

    private void fetchRelatedExamples(String keyword) {
        if (view != null) {
            // Only the latest request may update the shared exampleSection, so any earlier one is
            // cancelled first.
            if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                requestSubscription.unsubscribe();
            }
            // Requests page 1 of sentences for the word's title.
            requestSubscription = getModel().getExampleSentences(keyword, 1)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<V3ExampleSentenceApi.ExampleResponse>() {
                        @Override
                        public void onSuccess(V3ExampleSentenceApi.ExampleResponse data) {
                            onExampleResponse(data);
                        }

                        public void onExampleResponse(V3ExampleSentenceApi.ExampleResponse data) {
                            showExampleSection(exampleSection, data.objects);
                        }

                        @Override
                        public void onFailure(RespException e) {
                            if (view != null && isDataError(e)) {
                                view.showToast(e.getMessage());
                            }
                            // Data errors show a toast here, and ErrorToaster is called for every
                            // failure.
                            ErrorToaster.showErrorToast(e);
                        }
                    });
            // Tracked both here, so onStart and the next fetch can cancel it, and by the base
            // presenter's subscription list.
            addSubscription(requestSubscription);
        }
    }

    private Subscription requestSubscription;

    /**
     * Pairs kept by initAffixesView for onLevelChanged.
     */
    private List<TextPair> relatedWords;

    private void showErrorReport() {
        if (feedbackPresenter == null) {
            feedbackPresenter = new ErrorReportDialog(context);
        }
        // The dialog is shared, so the listener is replaced each time, and a submission goes to
        // the path that opened the dialog last.
        feedbackPresenter.setListener(new ErrorReportDialog.OnSubmitListener() {
            @Override
            public void onSubmit(WordsError error, String content) {
                submitVocabularyError(error, content);
            }
        });
        feedbackPresenter.showErrorList(new WordsErrorLoader(context).loadVocabularyErrors());
    }

    private void reportExampleError(final ExampleListWidget.ExampleData.Example2 example) {
        if (feedbackPresenter == null) {
            feedbackPresenter = new ErrorReportDialog(context);
        }
        // Captures the tapped example so that its id is sent with the report.
        feedbackPresenter.setListener(new ErrorReportDialog.OnSubmitListener() {
            @Override
            public void onSubmit(WordsError error, String content) {
                submitExampleError(error, content, example);
            }
        });
        feedbackPresenter.showErrorList(new WordsErrorLoader(context).loadSystemExampleErrors());
    }

    private void reportAudioError(final ExampleListWidget.ExampleData.Example2 example) {
        if (feedbackPresenter == null) {
            feedbackPresenter = new ErrorReportDialog(context);
        }
        feedbackPresenter.setListener(new ErrorReportDialog.OnSubmitListener() {
            @Override
            public void onSubmit(WordsError error, String content) {
                onAudioErrorSubmitted(error, content, example);
            }
        });
        feedbackPresenter.showErrorList(new WordsErrorLoader(context).loadSystemExampleErrors());
    }

    // A word or example audio played through the shared audio player.
    private class AudioPlayAction extends com.solvilix.words.learning.study.play.PlayAction {

        /**
         * Built from the URL with an empty second argument and the fallback address list.
         */
        private final AudioSource source;
        /**
         * -1 for word audio, otherwise the example's position in the list.
         */
        private int index;
        private boolean isWordAudio;
        /**
         * Set only on actions built by playExampleAudio; it limits a failed example to one
         * refetch.
         */
        private boolean refetched;

        AudioPlayAction(int index, boolean isWordAudio, String url, List<String> relatedAudios) {
            this.isWordAudio = isWordAudio;
            this.index = index;
            source = new AudioSource(url, "", relatedAudios);
        }

        /**
         * Each action plays through the single shared player, so starting one replaces whatever
         * that player was playing.
         */
        @Override
        protected void onPlay() {
            if (mediaPlayer != null) {
                mediaPlayer.play(source);
            }
        }

        @Override
        protected void onFinish() {
            // Stops the shared player without checking which source it is playing.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Passes the notes and the config to the view as JSON; each is an empty string when it is
     * missing.
     */
    private void shareWord() {
        String notes = "";
        String vocabulary = "";
        if (wordBundle != null) {
            notes = Model.toJson(wordBundle.getNotes());
        }
        if (vocabularyData != null) {
            vocabulary = Model.toJson(vocabularyData);
        }
        if (view != null) {
            view.showHint(vocabularyId, notes, vocabulary);
        }
    }

    /**
     * vocabularyData must be set, because its title fills the vocabulary id field and its flags
     * choose the dictionary ids; the outcome is shown in the dialog.
     */
    private void submitVocabularyError(WordsError error, String content) {
        WordsFeedbackApi.VocErrorData errorData = new WordsFeedbackApi.VocErrorData();
        errorData.comment = content;
        errorData.reason = error.getValue();
        errorData.dictionaryIds = feedbackDictionaryIds();
        errorData.vocabularyId = vocabularyData.getTitle();
        addSubscription(WordsFeedbackService.getInstance(context).submitVocabularyError(errorData)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<WordsFeedbackApi.VocErrorData>>() {
                    @Override
                    public void onSuccess(List<WordsFeedbackApi.VocErrorData> data) {
                        onVocErrorSubmitted(data);
                    }

                    public void onVocErrorSubmitted(List<WordsFeedbackApi.VocErrorData> data) {
                        feedbackPresenter.showSuccess();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        feedbackPresenter.showFail();
                    }
                }));
    }

    /**
     * The first matching condition wins: show notes, then show audio, then system examples with
     * the toggle on (which gives two ids); otherwise one id is used.
     */
    private List<String> feedbackDictionaryIds() {
        return vocabularyData.isShowNotes() ? Arrays.asList("ncyli") :
                vocabularyData.isShowAudio() ? Arrays.asList("kckpa") :
                        hasSysExamples() && ToggleSettings.isToggleOn() ? Arrays.asList("eeyvu", "qmlqn") :
                                Arrays.asList("eeyvu");
    }

    /**
     * True when the config lists at least one example id.
     */
    private boolean hasSysExamples() {
        List<String> ids = vocabularyData.getExampleIds();
        return ids != null && !ids.isEmpty();
    }

    private void submitExampleError(WordsError error, String content, final ExampleListWidget.ExampleData.Example2 example) {
        WordsFeedbackApi.SysExampleErrorData errorData = new WordsFeedbackApi.SysExampleErrorData();
        errorData.comment = content;
        errorData.reason = error.getValue();
        errorData.exampleId = example.wordId;
        // An empty id shows a long toast and marks the dialog failed without making a request.
        if (TextUtils.isEmpty(errorData.exampleId)) {
            Toast.makeText(context, "无效的例句Id，请清空缓存后重试", Toast.LENGTH_LONG).show();
            feedbackPresenter.showFail();
            return;
        }
        addSubscription(WordsFeedbackService.getInstance(context).submitSystemExampleError(errorData)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<WordsFeedbackApi.SysExampleErrorData>() {

                    @Override
                    public void onSuccess(WordsFeedbackApi.SysExampleErrorData data) {
                        onSysErrorSubmitted(data);
                    }

                    public void onSysErrorSubmitted(WordsFeedbackApi.SysExampleErrorData data) {
                        feedbackPresenter.showSuccess();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        feedbackPresenter.showFail();
                    }
                }));
    }

    private void onAudioErrorSubmitted(WordsError error, String content, ExampleListWidget.ExampleData.Example2 example) {
        feedbackPresenter.showSuccess();
    }
}
