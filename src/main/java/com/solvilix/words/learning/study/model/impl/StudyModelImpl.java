/*
 * Implements StudyModel by handing each call to a store or service. Preferences come from SpUtils,
 * AppletFeatures or BdcSettingStore. Word, note, example and setting requests go to singleton API
 * clients, obtained with the application context, and come back as Observables. Progress, notes
 * and sense choices are forwarded to a LearningReviewEditor. Apart from the editor and the
 * StudyDataManager built in the constructor, the class holds no state, so every read goes back to
 * its source on each call.
 */
package com.solvilix.words.learning.study.model.impl;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.api.client.ExampleSentenceClient;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.util.SpUtils;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.learning.LearningReviewEditor;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.study.cache.StudyLoader;
import com.solvilix.words.learning.study.cache.impl.StudyDataManager;
import com.solvilix.words.learning.study.model.StudyModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class StudyModelImpl extends SBMvpModel implements StudyModel {

    /**
     * Receives progress, note and sense-id updates; every use is null-checked, and
     * getRootsRepresentatives falls back to an empty list when it is absent.
     */
    private LearningReviewEditor learningModel;

    /**
     * Created with a reference back to this model and returned unchanged by getPlayManager.
     */
    private StudyLoader playManager;

    public StudyModelImpl(Context context) {
        learningModel = new LearningReviewEditor(context);
        // This is passed before the constructor returns; learningModel is already assigned at that
        // point, but playManager is not.
        playManager = new StudyDataManager(context, this);
    }

    @Override
    public Observable<List<Example>> getExamples(long wordId) {
        return BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .getExamples(wordId);
    }

    @Override
    public boolean isAutoPlayWordEnabled() {
        // Defaults to true when the key has never been written.
        return SpUtils.getBoolean(AppContextHolder.getContext(), "key_auto_play_word_enable", true);
    }

    @Override
    public int getPlayCount() {
        // This getter and every AppletFeatures-backed getter below query with the application
        // context on each call; no copy of the value is kept here.
        return AppletFeatures.getRootsStatus(AppContextHolder.getContext());
    }

    @Override
    public int getPlayDelay() {
        return AppletFeatures.getOxfordStatus(AppContextHolder.getContext());
    }

    @Override
    public List<RootsRepresentative> getRootsRepresentatives(long wordId, int limit) {
        return learningModel != null ?
                learningModel.getRootsRepresentatives(wordId, limit) : new ArrayList<RootsRepresentative>();
    }

    @Override
    public boolean isAutoPronounce() {
        return AppletFeatures.isCollinsEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isShowRoots() {
        return AppletFeatures.isCollinsDisabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isAutoPlayPronunciation() {
        return AppletFeatures.isOxfordEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isShowPhonetic() {
        return AppletFeatures.isOxfordDisabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isAutoPlayExample() {
        BdcSetting setting = BdcSettingStore.getSetting(AppContextHolder.getContext());
        // A missing stored setting reads as false rather than failing.
        return setting != null && setting.autoPlayExample;
    }

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public String getAudioUrl(String word, AudioType audioType) {
        // Delegates to WordAudioPlayer.getWordAudioKey, so the result is whatever key that helper
        // forms for this word and type.
        return WordAudioPlayer.getWordAudioKey(word, audioType);
    }

    @Override
    public boolean isAutoPlayDefinition() {
        return AppletFeatures.isRootsEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isShowSentences() {
        return AppletFeatures.isRootsDisabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isShowDefinition() {
        return AppletFeatures.isAffixesEnabled(AppContextHolder.getContext());
    }

    @Override
    public boolean isShowExample() {
        return AppletFeatures.isAffixesDisabled(AppContextHolder.getContext());
    }

    @Override
    public Observable<V3ExampleSentenceApi.ExampleResponse> getExampleSentences(String word, int page) {
        // Requests pages of 10 sentences; page is passed through unchanged, so its numbering
        // follows ExampleSentenceClient.
        return ExampleSentenceClient.getInstance(AppContextHolder.getContext())
                .getExtExampleSentence(word, page, 10);
    }

    @Override
    public Review getReview(long wordId) {
        // The book key comes from getCurrentBookId, which returns the user id from UserStore.
        return ReviewCache.getInstance().get(getCurrentBookId(), wordId);
    }

    @Override
    public BdcSetting getBdcSetting() {
        // Unlike the other readers, this uses the context field inherited from SBMvpModel instead
        // of AppContextHolder.
        return BdcSettingStore.getSetting(context);
    }

    @Override
    public Observable<JsonElement> fetchWordInfo(long wordId) {
        // Returns the Observable from BdcNoteService.deleteNote for this word id.
        return BdcNoteService.getInstance(AppContextHolder.getContext()).deleteNote(wordId);
    }

    @Override
    public void onStudyProgress(long bookId, long index) {
        if (learningModel != null) {
            // Forwards bookId and index to removeLearningNote; nothing happens when the editor is
            // null.
            learningModel.removeLearningNote(bookId, index);
        }
    }

    @Override
    public Observable<JsonElement> fetchWordStatus(long wordId) {
        // Returns the Observable from BdcNoteService.collectNote for this word id.
        return BdcNoteService.getInstance(AppContextHolder.getContext()).collectNote(wordId);
    }

    @Override
    public void saveNote(long wordId, Note note) {
        if (learningModel != null) {
            learningModel.addLearningNote(wordId, note);
        }
    }

    @Override
    public Observable<BdcSetting> updateBdcSetting(boolean cnDefinitionStatus) {
        // Only the boolean is sent to SettingsService; the returned setting is not stored here,
        // because saveBdcSetting does that separately.
        return SettingsService.getInstance(AppContextHolder.getContext()).updateNoteSetting(cnDefinitionStatus);
    }

    @Override
    public void saveBdcSetting(BdcSetting setting) {
        BdcSettingStore.saveSetting(AppContextHolder.getContext(), setting);
    }

    public long getCurrentBookId() {
        return UserStore.getUserId(AppContextHolder.getContext());
    }

    @Override public int getPlayInterval() {
        return AppletFeatures.getAffixesStatus(AppContextHolder.getContext());
    }

    @Override public StudyLoader getPlayManager() {
        return playManager;
    }

    @Override
    public void setListenModeEnabled(boolean listenModeEnabled) {
        // Shares key_listen_mode_enable with isListenModeEnabled, which defaults to true, so
        // listen mode reads as on until false is written here.
        SpUtils.putBoolean(AppContextHolder.getContext(), "key_listen_mode_enable", listenModeEnabled);
    }

    @Override
    public boolean isListenModeEnabled() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "key_listen_mode_enable", true);
    }

    @Override
    public Observable<JsonElement> fetchWordData(long wordId, long senseId) {
        // Returns BdcReviewApiService.updateCollinsDefinition for the given word and sense ids.
        return  BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .updateCollinsDefinition(wordId, senseId);
    }

    @Override public void onWordSkipped(long bookId, long wordId) {
        if (learningModel != null) {
            // A skip goes to setReviewSenseId, while a remembered word (below) goes to
            // setVocabularySenseId, both with book and word id.
            learningModel.setReviewSenseId(bookId, wordId);
        }
    }

    @Override public void onWordRemembered(long bookId, long wordId) {
        if (learningModel != null) {
            learningModel.setVocabularySenseId(bookId, wordId);
        }
    }

    @Override public boolean isCnDefinitionEnabled() {
        BdcSetting setting = BdcSettingStore.getSetting(AppContextHolder.getContext());
        // Same rule as isAutoPlayExample: a missing stored setting means false.
        return setting != null && setting.cnDefinitionStatus;
    }

    @Override public int getPlayRepeat() {
        return AppletFeatures.getCollinsStatus(AppContextHolder.getContext());
    }
}
