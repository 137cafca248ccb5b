/*
 * Declares the home screen's data access: check-in date and reminder streams, per-key session
 * flags, uploading pending words, fetching progress and the active phrase book, stats, and
 * booleans about today's review and study state.
 */
package com.solvilix.words.home.main.standard.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.Stats;

import rx.Observable;

public interface MainModel extends UserMvpModel {

    Observable<CheckinDate> getCheckinDate();

    Observable<CheckinRemind> getCheckinRemind();

    Boolean isFlagSet(String key);

    void setFlag(String key);

    Observable<JsonElement> uploadPendingWords();

    void recordEvent(String key);

    Observable<JsonElement> fetchProgress();

    Observable<ActivePhraseBook> getActivePhraseBook();

    void resetHomeState();

    Stats getStats();

    Boolean hasPendingReview();

    Boolean hasPendingStudy();

    Boolean isTodayDone();

    Boolean hasNewWords();
}
