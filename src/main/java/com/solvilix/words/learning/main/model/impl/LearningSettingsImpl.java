/*
 * Implements LearningSettings by delegating nearly every method to one call on a shared service,
 * cache or static store, passing the context from AppContextHolder. Remote operations return
 * Observables from BdcReviewApiService, BdcNoteService and SettingsService. Flags and counts come
 * from AppletFeatures, BdcSettingStore, PreferenceStore and SpUtils. Word-state changes and notes
 * go through a LearningReviewEditor that the constructor builds. The class holds no mutable state
 * of its own; every value is read fresh from those sources on each call.
 */
package com.solvilix.words.learning.main.model.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.util.SpUtils;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.common.storage.PreferenceStore;
import com.solvilix.words.learning.LearningReviewEditor;
import com.solvilix.words.learning.cache.NoteCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.VocabularyRepo;
import com.solvilix.words.learning.main.model.LearningSettings;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LearningSettingsImpl extends AbstractPresenter implements LearningSettings {

    /**
     * Used only by isWordSelected; getReview fetches ReviewCache.getInstance() itself instead of
     * reading this field.
     */
    private ReviewCache wordStore;
    private VocabularyRepo reviewStore;
    private NoteCache sequenceStore;
    /**
     * Receives the four mark methods and saveNote. markWordKnown maps to setReviewSenseId,
     * markWordUnknown to setVocabularySenseId, markWordLearning to removeLearningExample,
     * markWordReviewed to removeLearningNote, and saveNote to addLearningNote. Each of these does
     * nothing when the field is null, and in that case getRootsRepresentatives returns an empty
     * list.
     */
    private LearningReviewEditor learningService;

    public LearningSettingsImpl() {
        wordStore = ReviewCache.getInstance();
        reviewStore = VocabularyRepo.getInstance();
        sequenceStore = NoteCache.getInstance();
        // Constructed separately for each instance, unlike the three fields above, which come from
        // getInstance() calls.
        learningService = new LearningReviewEditor(AppContextHolder.getContext());
    }

    @Override
    public Observable<List<Example>> getExamples(long senseId) {
        // Same call as PreviewSettingsImpl.getExamples, so both screens get examples from one
        // source.
        return BdcReviewApiService.getInstance(AppContextHolder.getContext()).getExamples(senseId);
    }

    @Override
    public Observable<JsonElement> fetchLearningData(long senseId, long readPhraseId) {
        return BdcReviewApiService.getInstance(AppContextHolder.getContext()).updateCollinsDefinition(senseId, readPhraseId);
    }

    @Override
    public void markWordKnown(long id, long senseId) {
        if (learningService != null) learningService.setReviewSenseId(id, senseId);
    }

    @Override
    public void markWordUnknown(long id, long senseId) {
        if (learningService != null) learningService.setVocabularySenseId(id, senseId);
    }

    @Override
    public Observable<JsonElement> fetchWordDetail(long id) {
        // The returned Observable is the one from deleteExample on the review API service for this
        // id.
        return BdcReviewApiService.getInstance(AppContextHolder.getContext()).deleteExample(id);
    }

    @Override
    public void markWordLearning(long id, long senseId) {
        if (learningService != null) learningService.removeLearningExample(id, senseId);
    }

    @Override
    public Observable<JsonElement> fetchWordStatus(long id) {
        // Both note calls go to BdcNoteService: fetchWordStatus returns collectNote's Observable
        // and fetchWordRecord returns deleteNote's.
        return BdcNoteService.getInstance(AppContextHolder.getContext()).collectNote(id);
    }

    @Override
    public Observable<JsonElement> fetchWordRecord(long id) {
        return BdcNoteService.getInstance(AppContextHolder.getContext()).deleteNote(id);
    }

    @Override
    public void saveNote(long id, Note note) {
        if (learningService != null) learningService.addLearningNote(id, note);
    }

    @Override
    public void markWordReviewed(long id, long senseId) {
        if (learningService != null) learningService.removeLearningNote(id, senseId);
    }

    @Override
    public Observable<BdcSetting> fetchBdcSetting(boolean showBdcHelp) {
        // The flag is passed through to updateNoteSetting, and the updated BdcSetting arrives
        // through the returned Observable.
        return SettingsService.getInstance(AppContextHolder.getContext()).updateNoteSetting(showBdcHelp);
    }

    @Override
    public boolean isWordSelected(long wordId, long senseId) {
        // False when the cache field is null; otherwise true only if the cache holds this exact
        // wordId and senseId pair.
        return wordStore != null && wordStore.contains(wordId, senseId);
    }

    @Override
    public long getUserId() {
        return UserStore.getUserId(AppContextHolder.getContext());
    }

    @Override
    public boolean isMarketEnabled() {
        // These four flags read paired AppletFeatures checks. isMarketEnabled and isMarketPromoted
        // use the Collins enabled and disabled checks. isAppletEnabled and isPromptEnabled use the
        // Oxford pair.
        return AppletFeatures.isCollinsEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isMarketPromoted() {
        return AppletFeatures.isCollinsDisabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isAppletEnabled() {
        return AppletFeatures.isOxfordEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isPromptEnabled() {
        return AppletFeatures.isOxfordDisabled(AppContextHolder.getContext());
    }

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public BdcSetting getBdcSetting() {
        return BdcSettingStore.getSetting(AppContextHolder.getContext());
    }

    @Override
    public void saveBdcSetting(BdcSetting setting) {
        BdcSettingStore.saveSetting(AppContextHolder.getContext(), setting);
    }

    @Override
    public boolean isAutoPlayEnabled() {
        // Auto-play and vibration read the Roots enabled and disabled checks; sound and tip read
        // the Affixes pair.
        return AppletFeatures.isRootsEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isVibrationEnabled() {
        return AppletFeatures.isRootsDisabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isSoundEnabled() {
        return AppletFeatures.isAffixesEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isTipEnabled() {
        return AppletFeatures.isAffixesDisabled(AppContextHolder.getContext());
    }

    @Override
    public int getDailyGoal() {
        // The three int getters return AppletFeatures status values: the daily goal comes from
        // Affixes, the review count from Collins and the new-word count from Roots.
        return AppletFeatures.getAffixesStatus(AppContextHolder.getContext());
    }

    @Override
    public boolean isEasyRemember() {
        // Same PreferenceStore key and false default as DefaultEasyRememberSettings, so both
        // classes see one stored flag.
        return PreferenceStore.getBoolean(AppContextHolder.getContext(), "SO_EASY_REMENBER", false);
    }

    @Override
    public int getReviewCount() {
        return AppletFeatures.getCollinsStatus(AppContextHolder.getContext());
    }

    @Override
    public int getNewWordCount() {
        return AppletFeatures.getRootsStatus(AppContextHolder.getContext());
    }

    @Override
    public String getAudioUrl(String word, AudioType type) {
        return AudioFileNames.getAudioFileNameForType(word, type);
    }

    @Override
    public List<RootsRepresentative> getRootsRepresentatives(long senseId, int count) {
        // Returns a new, modifiable ArrayList on each call when there is no editor.
        return learningService != null ? learningService.getRootsRepresentatives(senseId, count) : new ArrayList<RootsRepresentative>();
    }

    @Override
    public void setListenMode(boolean enable) {
        // Stored through SpUtils rather than PreferenceStore. isListenModeEnabled reads this key
        // with a default of true, so listen mode stays on until false is written.
        SpUtils.putBoolean(AppContextHolder.getContext(), "key_listen_mode_enable", enable);
    }

    @Override
    public boolean isListenModeEnabled() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "key_listen_mode_enable", true);
    }

    @Override
    public boolean isAutoPlayWordEnabled() {
        // Defaults to true when the key has never been stored.
        return SpUtils.getBoolean(AppContextHolder.getContext(), "key_auto_play_word_enable", true);
    }

    @Override
    public Review getReview(long id) {
        // Looks the review up by the current user id from UserStore together with the given id.
        return ReviewCache.getInstance().get(getUserId(), id);
    }
}
