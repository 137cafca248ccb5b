/*
 * Settings and data contract for the learning screen. Synchronous getters return flags, counts,
 * the user id and stored settings. Methods that return rx Observables hand back remote results for
 * the caller to subscribe to. The mark and save methods record changes to a word's learning state
 * or to its note.
 */
package com.solvilix.words.learning.main.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.RootsRepresentative;

import java.util.List;

import rx.Observable;

public interface LearningSettings extends BasePresenter {

    boolean isWordSelected(long wordId, long senseId);

    long getUserId();

    boolean isMarketEnabled();

    boolean isMarketPromoted();

    boolean isAppletEnabled();

    boolean isPromptEnabled();

    AudioType getAudioType();

    BdcSetting getBdcSetting();

    void saveBdcSetting(BdcSetting setting);

    boolean isAutoPlayEnabled();

    boolean isVibrationEnabled();

    boolean isSoundEnabled();

    boolean isTipEnabled();

    int getDailyGoal();

    /**
     * 简单模式
     */
    boolean isEasyRemember();

    int getReviewCount();

    int getNewWordCount();

    String getAudioUrl(String word, AudioType type);

    Observable<JsonElement> fetchWordStatus(long id);

    Observable<JsonElement> fetchWordRecord(long id);

    Observable<JsonElement> fetchWordDetail(long id);

    /**
     * LearningSettingsImpl returns an empty list rather than null when it has no editor.
     */
    List<RootsRepresentative> getRootsRepresentatives(long id, int siteCode);

    Observable<JsonElement> fetchLearningData(long senseId, long readPhraseId);

    Observable<List<Example>> getExamples(long senseId);

    void markWordKnown(long id, long senseId);

    void markWordLearning(long id, long senseeId);

    void markWordReviewed(long id, long senseId);

    void markWordUnknown(long id, long senseId);

    void saveNote(long id, Note note);

    /**
     * 设置听音模式
     */
    void setListenMode(boolean enable);

    boolean isListenModeEnabled();

    boolean isAutoPlayWordEnabled();

    Review getReview(long senseId);

    Observable<BdcSetting> fetchBdcSetting(boolean showBdcHelp);
}
