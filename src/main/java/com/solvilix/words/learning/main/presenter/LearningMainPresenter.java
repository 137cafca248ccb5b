/*
 * Binds one learning record to the word-learning screen and turns user actions on that screen into
 * model calls and listener events. onStart looks up every plugin view from the ReviewToolbarView.
 * setLearningData then caches the record's bundle and config in fields and runs a fixed series of
 * bind steps. Each bind step gives a view a callback component, so taps come back here. From there
 * the code calls the LearningSettings model through RxJava, edits the bundle's lists in place, and
 * reports to the LearningListener through onWordSelected. Two flags link word audio playback to
 * the example list, so that audio which started on its own can advance to the next item when it
 * stops.
 */
package com.solvilix.words.learning.main.presenter;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.client.ExampleSentenceClient;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.Highlight;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.learning.main.items.QuestionList;
import com.solvilix.words.learning.main.items.QuizState;
import com.solvilix.words.learning.main.items.QuizText;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningContext;
import com.solvilix.words.learning.main.contract.ChoiceView;
import com.solvilix.words.learning.main.contract.HintView;
import com.solvilix.words.learning.main.contract.LoadingView2;
import com.solvilix.words.learning.main.contract.NavigationView;
import com.solvilix.words.learning.main.contract.ProgressTimerView;
import com.solvilix.words.learning.main.contract.ProgressView;
import com.solvilix.words.learning.main.contract.SpellingView;
import com.solvilix.words.learning.main.view.AffixesView;
import com.solvilix.words.learning.main.view.ExploreView;
import com.solvilix.words.learning.main.view.NoteView;
import com.solvilix.words.learning.main.view.ReviewCardView;
import com.solvilix.words.learning.main.view.ReviewResultView;
import com.solvilix.words.learning.main.view.ReviewToolbarView;
import com.solvilix.words.learning.main.view.SpellingInputView;
import com.solvilix.words.learning.main.view.SummaryView;
import com.solvilix.words.learning.utils.ToggleSettings;
import com.solvilix.words.misc.helper.SoundPlayer;
import com.solvilix.words.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Works as the presenter for the learning page: its model comes from createModel and its views are
 * plugins of the toolbar view. onStart has to run before setLearningData or setAudioEnabled,
 * because both read the view fields that onStart fills.
 */
public class LearningMainPresenter extends AbstractView<Releasable> implements LearningContext {

    /**
     * Holds the ReviewResultView plugin. bindSentences gives it the record's text pairs as
     * question and answer lists.
     */
    private ReviewResultView noteView;

    /**
     * Collect view
     */
    private NoteView collectView;

    /**
     * Affixes view
     */
    private AffixesView affixesView;

    /**
     * Review card view
     */
    private ReviewCardView sentenceView;

    /**
     * Holds the ExploreView plugin, which shows the id lists whenever the sentence card is not
     * used.
     */
    private ExploreView definitionView;

    /**
     * Holds the SpellingInputView plugin, which shows the pronunciation and helper and plays the
     * word audio.
     */
    private SpellingInputView playerView;

    /**
     * summary view
     */
    private SummaryView exampleView;

    /**
     * Root plugin from which onStart takes every other view; it also receives the ChoiceView
     * component in bindHeaderView.
     */
    private ReviewToolbarView viewHolder;

    /**
     * Replaced by the bundle's pairs on each bindSentences; the ProgressView callback later reads
     * it by index.
     */
    private List<TextPair> sentences = new ArrayList<>();

    /**
     * The record's createdAt value, used as the key for review lookups, model writes and listener
     * notifications.
     */
    private long learningId;

    /**
     * Plan id taken from the config and passed to openAffixes when the affixes view asks to go
     * next.
     */
    private long contentId;

    /**
     * Config title, used as the query text for the example sentence request.
     */
    private String wordText;

    /**
     * Config description, passed with wordText when the example list is opened.
     */
    private String pronunciation;

    /**
     * The whole record. Note edits are written back into its bundle so that later JSON
     * serialization includes them.
     */
    private LearningRecord studyData;

    /**
     * The record's StudyPlanConfig. Bind steps and audio callbacks read their flags and id lists
     * from it.
     */
    private StudyPlanConfig item;

    /**
     * The record's bundle; its notes and entries lists are changed in place by the note and word
     * actions.
     */
    private WordDetailBundle wordData;

    /**
     * Set through setListener. Most uses check for null first, but the card branch of
     * bindDefinitions and refreshSentences call isExampleMode on it directly, so it must be set
     * before that branch runs.
     */
    private LearningListener listener;

    /**
     * True only while bindPlayer has started playback on its own; the playback start callback
     * turns it into resumeAudio.
     */
    private boolean autoPlaying = false;

    /**
     * True while audio that started on its own is playing. When that audio stops, this flag makes
     * the stop callback advance the example list.
     */
    private boolean resumeAudio = false;

    /**
     * One summary state reused across binds: bindExampleItems clears and refills its items, and
     * fillExampleAudio may replace the list.
     */
    private SummaryView.SummaryData exampleState = new SummaryView.SummaryData();

    /**
     * Subscription of the pending example request, kept so a new request or hideOptions can cancel
     * it.
     */
    private rx.Subscription subscription;

    /**
     * Factory for the model. getModel() is cast to LearningSettings everywhere, so an override
     * must return that type.
     */
    protected LearningSettings createDataModel() {
        return new LearningSettingsImpl();
    }

    @Override
    protected Releasable createModel() {
        return createDataModel();
    }

    /**
     * Takes every view from the toolbar plugin once. It hides the content until data is bound and
     * registers for bus events that onEventMainThread handles.
     */
    @Override
    protected void onStart() {
        viewHolder = getPlugin(ReviewToolbarView.class);
        playerView = viewHolder.getPlugin(SpellingInputView.class);
        sentenceView = viewHolder.getPlugin(ReviewCardView.class);
        definitionView = viewHolder.getPlugin(ExploreView.class);
        noteView = viewHolder.getPlugin(ReviewResultView.class);
        affixesView = viewHolder.getPlugin(AffixesView.class);
        exampleView = viewHolder.getPlugin(SummaryView.class);
        collectView = viewHolder.getPlugin(NoteView.class);
        this.setAudioEnabled(false);
        EventBusUtils.register(this);
    }

    /**
     * Closes the helper and calls focusPasswordInput on the summary view before dropping all view
     * references; it unregisters from the bus, pairing with onStart.
     */
    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.hideHelper();
        }

        if (exampleView != null) {
            exampleView.focusPasswordInput();
        }

        this.viewHolder = null;
        this.playerView = null;
        this.sentenceView = null;
        this.definitionView = null;
        this.noteView = null;
        this.affixesView = null;
        this.exampleView = null;
        this.collectView = null;
        EventBusUtils.unregister(this);
    }

    /**
     * Callbacks to the screen that hosts this presenter. onWordSelected receives the record's
     * createdAt after any note, word or sentence change.
     */
    public interface LearningListener {
        void onWordSelected(long id);

        void onWrong();

        void onRecognize();

        boolean hasNextWord();

        boolean isExampleMode();
    }

    /**
     * Does nothing when the record has no bundle. Otherwise it caches the ids, title and config,
     * shows the content and binds each view in turn. bindPlayer runs before bindExampleView, so
     * autoPlaying is already decided when the example list chooses whether to call playNext
     * itself.
     */
    public void setLearningData(LearningRecord data, boolean shouldMore, boolean autoPlay) {
        if (data.getBundle() != null) {
            this.studyData = data;
            this.learningId = studyData.getCreatedAt();
            this.wordData = studyData.getBundle();
            this.contentId = wordData.getConfig().getPlanId();
            this.wordText = wordData.getConfig().getTitle();
            this.pronunciation = wordData.getConfig().getDescription();
            this.item = wordData.getConfig();
            // Shows the content area that onStart hid, before any view is filled.
            setAudioEnabled(true);
            bindPlayer();
            bindDefinitions();
            bindSentences();
            bindAffixes();
            bindExampleView();
            bindNotes();
            bindHeaderView(autoPlay, shouldMore);
        }
    }

    /**
     * Sets up the word audio player. The HintView component replays the word audio when asked, and
     * the sound icon shows only for pinned items.
     */
    private void bindPlayer() {
        playerView.setComponent(new HintView() {
            @Override
            public void showHint() {
                playWordAudio();
            }
        });

        if (item.isPinned()) {
            playerView.setSoundVisible(true);
        } else {
            playerView.setSoundVisible(false);
        }

        playerView.setPronunciation(item.getCoverUrl());
        playerView.setContent(item.getDescription());
        playerView.showHelper();

        // Automatic playback needs three things: a pinned item, an audio type other than MUTE, and
        // word auto-play turned on. If the type is MUTE, for example, autoPlaying is set to false
        // and nothing plays.
        AudioType mode = ((LearningSettings) getModel()).getAudioType();
        boolean muted = AudioType.MUTE == mode;

        if (item.isPinned() && !muted && ((LearningSettings) getModel()).isAutoPlayWordEnabled()) {
            // Set before playWordAudio, so the playback start callback sees it and can turn it
            // into resumeAudio.
            autoPlaying = true;
            playWordAudio();
        } else {
            autoPlaying = false;
        }
    }

    /**
     * Works only for pinned items. It registers playback callbacks that ignore any tag other than
     * the config's icon URL, then gives the player that same URL through setHint.
     */
    private void playWordAudio() {
        if (item.isPinned()) {
            playerView.showHelper();
            playerView.setRetryListener(new SoundPlayer.PlaybackCallback() {
                @Override
                public void onError(String tag) {
                    // On a playback error the sound indicator is turned off and resumeAudio is
                    // cleared, so a failed automatic playback never advances the example list.
                    if (StringUtils.equals(tag, wordData.getConfig().getIconUrl())) {
                        playerView.setSoundPlaying(false);
                        if (resumeAudio) {
                            resumeAudio = false;
                        }
                    }
                }

                @Override
                public void onStart(String tag) {
                    if (StringUtils.equals(tag, wordData.getConfig().getIconUrl())) {
                        // The first start after bindPlayer's automatic playback moves the flag
                        // from autoPlaying to resumeAudio; a start the user triggers leaves
                        // resumeAudio false.
                        if (autoPlaying) {
                            LearningMainPresenter.this.autoPlaying = false;
                            resumeAudio = true;
                        }
                        playerView.setSoundPlaying(true);
                    }
                }

                @Override
                public void onStop(String tag) {
                    if (StringUtils.equals(tag, wordData.getConfig().getIconUrl())) {
                        playerView.setSoundPlaying(false);
                        // Only audio that started on its own advances the example list when it
                        // stops, and only if the listener reports a next word. It clears
                        // resumeAudio first, so this happens once.
                        if (resumeAudio) {
                            resumeAudio = false;
                            if (listener != null && listener.hasNextWord()) {
                                exampleView.playNext();
                            }
                        }
                    }
                }
            });
            playerView.setHint(item.getIconUrl());
        }
    }

    /**
     * Chooses between the definition list and the sentence card. The card is used when the market
     * setting and showNotes are both true, or otherwise when the applet setting and showAudio are
     * both true. For example, market off, applet on and showAudio on gives the card.
     */
    private void bindDefinitions() {
        boolean useSentence = ((LearningSettings) getModel()).isMarketEnabled() && item.isShowNotes();
        // Keeps a true result from the first test and only tests the second pair when the first
        // gave false.
        useSentence = useSentence ? useSentence
                : ((LearningSettings) getModel()).isAppletEnabled() && item.isShowAudio();

        // The loading flag goes into ToggleSettings, and the definition branch reads it back for
        // setFinished.
        definitionView.setComponent(new LoadingView2() {
            @Override
            public void setLoading(boolean loading) {
                ToggleSettings.setToggleOn(loading);
            }
        });

        // The duration the card reports is passed as the third argument, so requestSentenceSave
        // receives it as exampleId, with the plan id as sentenceId.
        sentenceView.setComponent(new ProgressTimerView() {
            @Override
            public void setDuration(long milliseconds) {
                requestSentenceSave(learningId, item.getPlanId(), milliseconds);
            }
        });

        // The definition list is shown when sentence mode is off or the config has no example ids,
        // even if sentence mode is on.
        if (!useSentence || item.getExampleIds().isEmpty()) {
            definitionView.setLoading(true);
            sentenceView.setCardVisible(false);

            definitionView.showWords(
                    item.getPronunciationIds(),
                    item.getWordIds(),
                    item.getDefinitionIds(),
                    item.getExampleIds()
            );
            // Reads back the ToggleSettings flag that the LoadingView2 component stores.
            definitionView.setFinished(ToggleSettings.isToggleOn());
        } else {
            definitionView.setLoading(false);
            sentenceView.setCardVisible(true);

            // Pronunciation and word ids go to the card only in example mode; otherwise null is
            // passed for both.
            sentenceView.showCard(
                    item.getDefinitionIds(),
                    item.getExampleIds(),
                    listener.isExampleMode() ? item.getPronunciationIds() : null,
                    listener.isExampleMode() ? item.getWordIds() : null,
                    item.getDailyGoal(),
                    item.getUpdatedAt());
        }
    }

    /**
     * Splits each text pair into a key list and a value list in the same order, so index i in both
     * lists belongs to pair i.
     */
    private void bindSentences() {
        List<String> questions = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        int newWordCount = ((LearningSettings) getModel()).getNewWordCount();

        sentences = wordData.getTexts().getPairs();
        // setProgress opens the detail of the pair at that index as JSON and ignores an index past
        // the end of the list. resetProgress opens the roots market.
        noteView.setComponent(new ProgressView() {
            @Override
            public void resetProgress() {
                noteView.openRootsMarket();
            }

            @Override
            public void setProgress(int index) {
                if (sentences != null && sentences.size() > index) {
                    TextPair pair = sentences.get(index);
                    noteView.openRootDetail(index, learningId, Model.toJson(pair));
                }
            }
        });

        for (TextPair item : sentences) {
            questions.add(item.getKey());
            answers.add(item.getValue());
        }

        noteView.setRoots(questions, answers);
        // Visibility changes only while auto-play is off. Then the roots show only if vibration is
        // off and the new-word count is exactly 4; with a count of 3, for example, the view is
        // hidden.
        if (!((LearningSettings) getModel()).isAutoPlayEnabled()) {
            if (!((LearningSettings) getModel()).isVibrationEnabled() && newWordCount == 4) {
                noteView.showRoots();
            } else {
                noteView.setVisible(false);
            }
        }
    }

    /**
     * Fills the affixes view with the config description and the bundle's affix data. Navigating
     * next opens the affixes for contentId.
     */
    private void bindAffixes() {
        AffixesData data = wordData.getAffixes();
        affixesView.setComponent(new NavigationView() {
            @Override
            public void showNext() {
                affixesView.openAffixes(contentId);
            }

            @Override
            public void showPrevious() {
                affixesView.focusPasswordInput();
            }
        });

        affixesView.showAffixes(item.getDescription(), data);

        // Same gating as in bindSentences, with different settings: only when sound is off does
        // the tip setting together with a daily goal of exactly 4 decide whether to show the due
        // button or hide the affixes.
        int learnedWords = ((LearningSettings) getModel()).getDailyGoal();
        if (!((LearningSettings) getModel()).isSoundEnabled()) {
            if (!((LearningSettings) getModel()).isTipEnabled() && learnedWords == 4) {
                affixesView.showDueButton();
            } else {
                affixesView.hideAffixes();
            }
        }
    }

    /**
     * Marks each primary and secondary note as collected when its id is in the stored review's
     * learningNoteIds; a missing review or id list marks every note as not collected.
     */
    private void bindNotes() {
        final List<NoteContent> sentences = wordData.getNotes().getPrimaryNotes();
        List<NoteContent> articles = wordData.getNotes().getSecondaryNotes();
        Review review = ((LearningSettings) getModel()).getReview(learningId);

        // The name is written in full because the imported NoteView is the view class, not this
        // contract interface.
        collectView.setComponent(new com.solvilix.words.learning.main.contract.NoteView() {
            @Override
            public void clearNote() {
                // Maps the contract calls: clearNote shows the serialized notes, showNote deletes,
                // updateNote shows one note, showNoteWithState collects and setNoteVisible saves
                // the setting.
                showCollectedNotes();
            }

            @Override
            public void showNote(NoteContent data) {
                onNoteDeleteClicked(data);
            }

            @Override
            public void updateNote(NoteContent data) {
                onNoteUpdate(data);
            }

            @Override
            public void showNoteWithState(boolean collectable, NoteContent data) {
                onNoteCollectToggle(collectable, data);
            }

            @Override
            public void setNoteVisible(boolean visible) {
                requestSetting(visible);
            }
        });

        for (NoteContent item : sentences) {
            item.setCollected(review != null && review.learningNoteIds != null
                    && review.learningNoteIds.contains(item.getId()));
        }

        for (NoteContent item : articles) {
            item.setCollected(review != null && review.learningNoteIds != null
                    && review.learningNoteIds.contains(item.getId()));
        }

        collectView.showNotes(sentences, articles);
    }

    /**
     * Wires the header choice buttons and sets the visibility of the more button and the auto-play
     * state. showOptions reveals the content and reports onWrong on every call.
     */
    private void bindHeaderView(boolean autoPlay, boolean shouldMore) {
        viewHolder.setComponent(new ChoiceView() {
            // Belongs to one component instance. Each setLearningData creates a new component, so
            // every word reports onRecognize at most once.
            boolean done = false;

            @Override
            public void showOptions() {
                viewHolder.reveal();
                if (listener != null) {
                    listener.onWrong();
                }
            }

            @Override
            public void hideOptions() {
                if (!done) {
                    done = true;
                    if (listener != null) {
                        listener.onRecognize();
                    }
                    // Recognizing the word cancels the pending example request, so its results no
                    // longer reach the summary view.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            }
        });

        if (shouldMore) {
            viewHolder.setMoreVisible(true);
        } else {
            viewHolder.setMoreVisible(false);
        }

        viewHolder.setAutoPlay(autoPlay);
    }

    /**
     * Serializes the record's notes and config to JSON, using an empty string for any part that is
     * missing, and passes both with the record's createdAt.
     */
    private void showCollectedNotes() {
        long createdAt = studyData.getCreatedAt();
        String originJsonStr = ((studyData != null) && (studyData.getBundle() != null) &&
                (studyData.getBundle().getNotes() != null)) ? Model.toJson(studyData.getBundle().getNotes()) : "";
        String configJsonStr = ((studyData != null) && (studyData.getBundle() != null) &&
                (studyData.getBundle().getConfig() != null)) ? Model.toJson(studyData.getBundle().getConfig()) : "";
        collectView.showNoteContent(createdAt, originJsonStr, configJsonStr);
    }

    /**
     * Hides the notes before the delete request starts; on success removeNoteLocally updates the
     * lists.
     */
    private void onNoteDeleteClicked(NoteContent data) {
        collectView.hideNotes();
        requestDeleteNote(data);
    }

    private void onNoteUpdate(NoteContent data) {
        if (data != null) {
            collectView.showNoteById(studyData.getCreatedAt(), data);
        }
    }

    /**
     * Only a collectable note starts a request; with false nothing happens.
     */
    private void onNoteCollectToggle(boolean collectable, final NoteContent data) {
        if (collectable) {
            requestCollectNote(data);
        }
    }

    /**
     * Shows or hides the content area. Disabling also calls showHelper and then hideHelper on the
     * player. Both views must already be set by onStart.
     */
    public void setAudioEnabled(boolean enabled) {
        viewHolder.setContentVisible(enabled);
        if (!enabled) {
            playerView.showHelper();
            playerView.hideHelper();
        }
    }

    /**
     * Wraps each span's start-to-end substring in vocab tags, working on one builder in list
     * order. Each wrap adds 15 characters, so a later span's offsets are read against the already
     * changed text. For example, "a cat" with span 2 to 5 becomes "a <vocab>cat</vocab>". A null
     * or empty span list returns the input unchanged.
     */
    private String highlightText(String input, List<Highlight> spans) {
        if (spans != null && !spans.isEmpty()) {
            StringBuilder result = new StringBuilder(input);

            for (Highlight item : spans) {
                String value = result.substring(item.start, item.end);
                result.replace(item.start, item.end,
                        String.format(Locale.US, "<vocab>%s</vocab>", value));
            }
            return result.toString();
        } else {
            return input;
        }
    }

    /**
     * Runs after the server confirms a delete, and only when the bundle has notes. It records the
     * change through the model and removes the note from whichever list contains it, checking both
     * lists. Then it writes the lists back, notifies the listener and removes the note from the
     * view. Matching depends on NoteContent equality.
     */
    private void removeNoteLocally(NoteContent note) {
        if (studyData.getBundle().getNotes() != null) {
            ((LearningSettings) getModel()).markWordReviewed(learningId, note.getId());

            List<NoteContent> sentences = wordData.getNotes().getPrimaryNotes();
            List<NoteContent> articles = wordData.getNotes().getSecondaryNotes();

            if (sentences.contains(note)) {
                sentences.remove(note);
                studyData.getBundle().getNotes().setPrimaryNotes(sentences);
            }

            if (articles.contains(note)) {
                articles.remove(note);
                studyData.getBundle().getNotes().setSecondaryNotes(articles);
            }

            if (listener != null) {
                listener.onWordSelected(learningId);
            }
            collectView.removeNote(note);
        }
    }

    private void refreshNotes() {
        collectView.clearNotes();
    }

    /**
     * Shows new note lists with their collected state taken from the review stored under the
     * record's createdAt, the same key bindNotes uses.
     */
    public void setNotes(List<NoteContent> sentences, List<NoteContent> articles) {
        Review review = ((LearningSettings) getModel()).getReview(studyData.getCreatedAt());
        for (NoteContent item : sentences) {
            item.setCollected(review != null && review.learningNoteIds != null
                    && review.learningNoteIds.contains(item.getId()));
        }

        for (NoteContent item : articles) {
            item.setCollected(review != null && review.learningNoteIds != null
                    && review.learningNoteIds.contains(item.getId()));
        }

        collectView.showNotes(sentences, articles);
    }

    /**
     * Runs after the server confirms a collect. It saves the note through the model and adds it to
     * the end of the primary list only, then updates the view and the listener.
     */
    private void addNoteLocally(NoteContent note) {
        if (studyData.getBundle().getNotes() != null) {
            ((LearningSettings) getModel()).saveNote(learningId, note.toNote());

            List<NoteContent> sentences = wordData.getNotes().getPrimaryNotes();
            sentences.add(note);
            studyData.getBundle().getNotes().setPrimaryNotes(sentences);

            collectView.addNote(note);
            if (listener != null) {
                listener.onWordSelected(learningId);
            }
        }
    }

    /**
     * Copies the new content into the matching primary note, found through equality. The view and
     * listener are updated even when no note matches.
     */
    public void updateNote(NoteContent note) {
        List<NoteContent> sentences = wordData.getNotes().getPrimaryNotes();
        int index = sentences.indexOf(note);
        if (index != -1) {
            sentences.get(index).setContent(note.getContent());
            studyData.getBundle().getNotes().setPrimaryNotes(sentences);
        }

        collectView.showNote(note);
        if (listener != null) {
            listener.onWordSelected(learningId);
        }
    }

    public void hideNotes() {
        noteView.hideRoots();
    }

    public void showAffixes() {
        affixesView.hideAffixes();
    }

    /**
     * Shows the card indicator and calls fetchLearningData on the io scheduler, handling the
     * result on the main thread. addSubscription registers the call with the presenter.
     */
    private void requestSentenceSave(final long wordId,
                                     final long sentenceId,
                                     final long exampleId) {
        sentenceView.showIndicator();

        addSubscription(((LearningSettings) getModel()).fetchLearningData(wordId, exampleId)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement response) {
                                // On success it marks wordId known and sentenceId unknown for this
                                // exampleId, notifies the listener and redraws the card.
                                sentenceView.hideIndicator();
                                ((LearningSettings) getModel()).markWordKnown(wordId, exampleId);
                                ((LearningSettings) getModel()).markWordUnknown(sentenceId, exampleId);
                                if (listener != null) {
                                    listener.onWordSelected(learningId);
                                }
                                // Stores exampleId as the config's updatedAt, so refreshSentences
                                // passes the new value to showCard.
                                studyData.getBundle().getConfig().setUpdatedAt(exampleId);
                                refreshSentences();
                            }

                            @Override
                            public void onFailure(RespException error) {
                                sentenceView.hideIndicator();
                                // Failure always moves the card on through showNext; a toast
                                // appears only for data errors.
                                onSentenceError();
                                if (isDataError(error)) {
                                    sentenceView.showToast(error.getMessage());
                                }
                            }
                        })
        );
    }

    /**
     * Hides the card and shows it again with the same id lists as bindDefinitions, plus the bundle
     * config's current updatedAt.
     */
    private void refreshSentences() {
        sentenceView.hideCard();
        sentenceView.showCard(
                item.getDefinitionIds(),
                item.getExampleIds(),
                listener.isExampleMode() ? item.getPronunciationIds() : null,
                listener.isExampleMode() ? item.getWordIds() : null,
                item.getDailyGoal(),
                studyData.getBundle().getConfig().getUpdatedAt()
        );
    }

    private void onSentenceError() {
        sentenceView.showNext();
    }

    /**
     * Shows the summary indicator and requests the word detail. Both doOnNext steps run on the
     * main thread before the subscriber, and only when a value arrives, so a failed request leaves
     * the entries and model untouched.
     */
    private void removeWordItem(final long wordId) {
        exampleView.showIndicator();

        addSubscription(((LearningSettings) getModel())
                .fetchWordDetail(wordId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // First step: marks the word as learning under the record's createdAt and
                        // notifies the listener with that key.
                        final long createdAt = studyData.getCreatedAt();
                        ((LearningSettings) getModel()).markWordLearning(createdAt, wordId);
                        if (listener != null) {
                            listener.onWordSelected(createdAt);
                        }
                    }
                })
                .doOnNext(new rx.functions.Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // Second step: removes every entry whose id matches wordId, using the
                        // iterator so removal during the loop does not throw
                        // ConcurrentModificationException. A null list is skipped.
                        final List<WordEntry> entries = studyData.getBundle().getEntries().getEntries();
                        if (entries != null) {
                            Iterator<WordEntry> it = entries.iterator();
                            while (it.hasNext()) {
                                if (it.next().getId() == wordId) {
                                    it.remove();
                                }
                            }
                        }
                    }
                })
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement response) {
                        // Rebuilds the summary from the trimmed entry list and posts a QuizState
                        // event on the bus.
                        exampleView.hideIndicator();
                        final List<WordEntry> entries = studyData.getBundle().getEntries().getEntries();
                        bindExampleItems(entries);
                        EventBusUtils.post(new QuizState());
                    }

                    @Override
                    public void onFailure(RespException error) {
                        exampleView.hideIndicator();
                    }
                })

        );
    }

    /**
     * A null note is ignored. On success the note is removed locally before the indicator is
     * hidden and the success toast is shown. On failure the notes are cleared, and a toast appears
     * only for data errors.
     */
    private void requestDeleteNote(final NoteContent data) {
        if (data != null) {
            collectView.showIndicator();

            addSubscription(((LearningSettings) getModel())
                    .fetchWordRecord(data.getId())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement response) {
                            removeNoteLocally(data);
                            collectView.hideIndicator();
                            collectView.showToast("删除成功");
                        }

                        @Override
                        public void onFailure(RespException error) {
                            refreshNotes();
                            if (isDataError(error)) {
                                collectView.showToast(error.getMessage());
                            }
                        }
                    })
            );
        }
    }

    /**
     * A null note is ignored. On success addNoteLocally runs, then the indicator is hidden and the
     * success toast is shown. On failure the indicator is hidden and data errors are shown as a
     * toast.
     */
    private void requestCollectNote(final NoteContent data) {
        if (data != null) {
            collectView.showIndicator();

            addSubscription(((LearningSettings) getModel())
                    .fetchWordStatus(data.getId())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement response) {
                            addNoteLocally(data);
                            collectView.hideIndicator();
                            collectView.showToast("收藏成功");
                        }

                        @Override
                        public void onFailure(RespException error) {
                            collectView.hideIndicator();
                            if (isDataError(error)) {
                                collectView.showToast(error.getMessage());
                            }
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            super.onAuthenticationFailure();
                        }
                    })
            );
        }
    }

    /**
     * Sends the requested note visibility. On success it stores the returned BdcSetting through
     * the model, shows a toast and clears the note list.
     */
    private void requestSetting(boolean visible) {
        addSubscription(((LearningSettings) getModel())
                .fetchBdcSetting(visible)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting response) {
                        ((LearningSettings) getModel()).saveBdcSetting(response);
                        collectView.showToast("设置成功");

                        refreshNotes();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (isDataError(error)) {
                            collectView.showToast(error.getMessage());
                        }
                    }
                })
        );
    }

    /**
     * Bus handler for QuestionList events, delivered on the main thread because of the onStart
     * registration; it calls stopAll on the summary view.
     */
    public void onEventMainThread(QuestionList event) {
        exampleView.stopAll();
    }

    public void setListener(LearningListener listener) {
        this.listener = listener;
    }

    /**
     * Runs only when the bundle has entries. showAnswer posts a QuizText event; setLetterCount
     * treats its argument as an index into the entries and removes that word; resetSpelling opens
     * the example list when a config is set.
     */
    private void bindExampleView() {
        if (wordData.getEntries() != null) {
            exampleView.setComponent(new SpellingView() {
                @Override
                public void showAnswer(String value) {
                    EventBusUtils.post(new QuizText(value));
                }

                @Override
                public void setLetterCount(final int position) {
                    final WordEntry entry = wordData.getEntries().getEntries().get(position);
                    final long wordId = entry.getId();
                    removeWordItem(wordId);
                }

                @Override
                public void resetSpelling() {
                    if (item != null) {
                        exampleView.openExampleList(wordText, pronunciation);
                    }
                }
            });

            // Shows the word's own entries first. The example request that follows only matters
            // when no entries exist.
            bindExampleItems(wordData.getEntries().getEntries());

            // Example sentences are requested only while the network is connected; otherwise the
            // summary keeps its local entries.
            if (NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) {
                requestExamples(wordText);
            }
            // With word auto-play off, the list advances right away. With it on, the playback stop
            // callback advances it instead, and only if that audio actually started.
            if (!((LearningSettings) getModel()).isAutoPlayWordEnabled() && listener != null
                    && listener.hasNextWord()) {
                exampleView.playNext();
            }
        }
    }

    /**
     * Rebuilds the shared summary items from the entries. An entry has audio only when its audio
     * address has a non-empty name; the URL comes from the model using that name and type.
     */
    private void bindExampleItems(List<WordEntry> entries) {
        exampleState.items.clear();
        if (entries != null && !entries.isEmpty()) {
            for (WordEntry entry : entries) {
                SummaryView.SummaryData.SummaryItem data = exampleState.new SummaryItem();
                MultiAudioAddr audio = entry.getAudioAddr();
                if (audio != null && StringUtils.isNotEmpty(audio.audioName)) {
                    data.hasAudio = true;
                    data.audioUrl = ((LearningSettings) getModel()).getAudioUrl(audio.audioName, audio.audioType);
                    data.audioUrlList = audio.audioUrlList;
                } else {
                    data.hasAudio = false;
                }

                data.content = entry.getWord();
                data.translation = entry.getMeaning();
                data.fromExample = false;

                exampleState.items.add(data);
            }
        }
        // Passes an empty example list, so hasExamples stays false until the request returns.
        applyExamples(exampleState, Collections.EMPTY_LIST);
    }

    /**
     * Cancels any earlier example request and hides the summary until a result arrives. It asks
     * for sentences for the given word with arguments 1 and 10.
     */
    private void requestExamples(String value) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        exampleView.setVisible(false);
        subscription = ExampleSentenceClient.getInstance(AppContextHolder.getContext())
                .getExtExampleSentence(value, 1, 10)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<V3ExampleSentenceApi.ExampleResponse>() {
                    @Override
                    public void onSuccess(V3ExampleSentenceApi.ExampleResponse data) {
                        handleExamples(data);
                    }

                    private void handleExamples(V3ExampleSentenceApi.ExampleResponse data) {
                        applyExamples(exampleState, data.objects);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (isDataError(error)) {
                            exampleView.showToast(error.getMessage());
                        }
                        // A failed request leaves the summary hidden and shows a toast only for
                        // data errors.
                        exampleView.setVisible(false);
                    }
                });

        // Also registered with addSubscription, while the field keeps a reference for cancelling.
        addSubscription(subscription);
    }

    /**
     * Sets hasExamples when the list is non-empty and fills items from it if there are no entries.
     * The summary is visible when items or examples exist. For example, no entries and three
     * examples gives two items and a visible view.
     */
    private void applyExamples(SummaryView.SummaryData data, List<V3ExampleSentenceApi.ExampleData> examples) {
        data.hasExamples = examples != null && !examples.isEmpty();
        fillExampleAudio(data, examples);
        if ((data.items == null || data.items.isEmpty()) && !data.hasExamples) {
            exampleView.setVisible(false);
        } else {
            exampleView.setVisible(true);
        }
        exampleView.focusPasswordInput();
        exampleView.showSummary(data);
    }

    private void fillExampleAudio(@NonNull SummaryView.SummaryData state,
                                  List<V3ExampleSentenceApi.ExampleData> examples) {
        // Fetched examples are only used when the word has no entries of its own
        if (state.items == null || state.items.isEmpty()) {
            List<SummaryView.SummaryData.SummaryItem> results = new ArrayList<>();
            // Takes at most two fetched examples; a null list gives zero items.
            for (int i = 0; examples != null && i < examples.size() && i < 2; i++) {
                SummaryView.SummaryData.SummaryItem data = state.new SummaryItem();

                V3ExampleSentenceApi.ExampleData item = examples.get(i);
                // The call passes no spans, so the English text is used as it is.
                data.content = highlightText(item.contentEn, Collections.EMPTY_LIST);
                data.translation = item.contentCn;
                data.fromExample = true;

                V3ExampleSentenceApi.Audio audioItem = item.audio;
                if (audioItem != null) {
                    AudioType type = BdcSettingStore.getAudioType(AppContextHolder.getContext());
                    // Uses the US audio when the stored audio type is US and the UK audio for any
                    // other type, including MUTE.
                    V3ExampleSentenceApi.AudioData audioData = type == AudioType.US ? audioItem.us : audioItem.uk;
                    if (audioData != null && StringUtils.isNotBlank(audioData.name)) {
                        data.hasAudio = true;
                        data.audioUrl = ((LearningSettings) getModel()).getAudioUrl(audioData.name, type);
                        data.audioUrlList = audioData.url;
                    } else {
                        data.hasAudio = false;
                    }
                }
                results.add(data);
            }
            // Replaces the items list even when no examples were taken, leaving it empty.
            state.items = results;
        }
    }
}
