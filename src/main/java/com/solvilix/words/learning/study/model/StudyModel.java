/*
 * Declares the contract the study screen's model offers: synchronous reads of playback and display
 * preferences, rx Observables for word, example, note and setting requests, callbacks that record
 * study progress and word choices, and access to the StudyLoader that supplies playback data.
 */
package com.solvilix.words.learning.study.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.learning.study.cache.StudyLoader;

import java.util.List;

import rx.Observable;

public interface StudyModel extends UserMvpModel {

    boolean isAutoPlayWordEnabled();

    int getPlayDelay();

    int getPlayInterval();

    int getPlayCount();

    boolean isListenModeEnabled();

    boolean isShowDefinition();

    int getPlayRepeat();

    List<RootsRepresentative> getRootsRepresentatives(long wordId, int limit);

    void setListenModeEnabled(boolean listenModeEnabled);

    boolean isAutoPronounce();

    boolean isShowRoots();

    boolean isShowExample();

    boolean isAutoPlayPronunciation();

    boolean isAutoPlayDefinition();

    AudioType getAudioType();

    String getAudioUrl(String text, AudioType audioType);

    boolean isShowPhonetic();

    boolean isShowSentences();

    boolean isCnDefinitionEnabled();

    Observable<JsonElement> fetchWordData(long wordId, long senseId);

    Observable<JsonElement> fetchWordInfo(long wordId);

    Observable<JsonElement> fetchWordStatus(long wordId);

    Observable<List<Example>> getExamples(long wordId);

    boolean isAutoPlayExample();

    Observable<V3ExampleSentenceApi.ExampleResponse> getExampleSentences(String word, int page);

    /**
     * StudyModelImpl answers this from ReviewCache, keyed by its current book id and the word id,
     * without a network request.
     */
    Review getReview(long wordId);

    void onStudyProgress(long bookId, long index);

    void onWordSkipped(long bookId, long wordId);

    void onWordRemembered(long bookId, long wordId);

    void saveNote(long wordId, Note note);

    BdcSetting getBdcSetting();

    /**
     * Pairs with saveBdcSetting: the Observable carries a BdcSetting that the caller can then
     * persist locally through saveBdcSetting.
     */
    Observable<BdcSetting> updateBdcSetting(boolean status);

    void saveBdcSetting(BdcSetting setting);

    /**
     * In StudyModelImpl this is the single StudyDataManager built in the constructor, so every
     * call returns the same instance.
     */
    StudyLoader getPlayManager();

}
