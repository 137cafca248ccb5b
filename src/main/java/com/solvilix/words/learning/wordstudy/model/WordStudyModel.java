/*
 * Declares the data operations behind the word-study screen. Remote work is returned as RxJava
 * Observables: check-in date and reminder, syncing queued reviews, review progress, the BDC
 * setting and a wordbook page. Local state is read and written synchronously: stats, a per-id
 * session marker and the stored setting. The user comes from UserMvpModel.
 */
package com.solvilix.words.learning.wordstudy.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.common.model.UserWordbookPage;

import rx.Observable;

public interface WordStudyModel extends UserMvpModel {

    Observable<CheckinDate> fetchCheckinDate();

    void saveBdcSetting(BdcSetting bdcSetting);

    Stats getStats();

    void saveLastSelection(String id);

    boolean hasSavedValue(String id);

    void resetStats();

    Observable<JsonElement> fetchPendingWords();

    boolean isWordsPending();

    boolean isLearningPaused();

    boolean isStatsReady();

    Observable<CheckinRemind> fetchCheckinRemind();

    Observable<JsonElement> fetchWordsProgress();

    Observable<BdcSetting> fetchBdcSetting();

    Observable<UserWordbookPage> fetchWordbookPage();
}
