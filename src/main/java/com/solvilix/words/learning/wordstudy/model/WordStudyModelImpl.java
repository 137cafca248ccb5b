/*
 * Implements WordStudyModel by delegating to local stores (StatsPrefs, SessionDates, the review
 * caches, BdcSettingStore) and to remote services (CheckinSdk from ServiceRegistry,
 * BdcReviewApiService, SettingsService, WordbookService). Every call uses the application context
 * from AppContextHolder. Cache lookups are keyed by getUser().userId, so they reflect whichever
 * user the base model holds at call time. Two remote fetches also write locally as items arrive:
 * review sync clears the ids it sent, and a fetched setting is saved through the same store as
 * saveBdcSetting.
 */
package com.solvilix.words.learning.wordstudy.model;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.functions.Action1;

public class WordStudyModelImpl extends SBMvpModel implements WordStudyModel {

    @Override
    public Observable<CheckinDate> fetchCheckinDate() {
        return ServiceRegistry.getInstance().get(CheckinSdk.class)
                .getCheckinDate(AppContextHolder.getContext());
    }

    @Override
    public Stats getStats() {
        return StatsPrefs.getStats(AppContextHolder.getContext());
    }

    @Override
    public void saveLastSelection(String id) {
        // StringUtils.isBlank treats null, empty and whitespace-only ids as blank, so those are
        // dropped without touching SessionDates.
        if (!StringUtils.isBlank(id)) {
            SessionDates.setSessionDate(AppContextHolder.getContext(), id);
        }
    }

    @Override
    public void resetStats() {
        StatsPrefs.resetStats(AppContextHolder.getContext());
    }

    @Override
    public Observable fetchPendingWords() {
        // The queued ids are captured once and reused below, so the ids later removed are exactly
        // the list sent to syncReview.
        final List ids = ReviewSyncCache.getInstance().getAll(getUser().userId);
        // With nothing queued (null or empty list), no request is made and a single null item is
        // emitted, so subscribers must accept a null value.
        return ids == null || ids.isEmpty() ?
                Observable.just(null)
                : BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .syncReview(ids)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object jsonElement) {
                        cachePendingWords((JsonElement) jsonElement);
                    }

                    public void cachePendingWords(JsonElement jsonResponse) {
                        // This runs only when syncReview emits a response, so a failed request
                        // leaves the ids queued for the next attempt. The response body itself is
                        // not used.
                        ReviewSyncCache.getInstance().remove(getUser().userId, ids);
                    }
                });
    }

    @Override
    public boolean isWordsPending() {
        // The result is whatever isEmpty3 reports for the current user's id.
        return TodayReviewCache.getInstance().isEmpty3(getUser().userId);
    }

    @Override
    public boolean isLearningPaused() {
        // True only when TodayReviewCache has an entry for the user and ReviewCache also holds
        // files for that user; either one alone gives false.
        return TodayReviewCache.getInstance().exists(getUser().userId) &&
                ReviewCache.getInstance().hasFiles(getUser().userId);
    }

    @Override
    public boolean isStatsReady() {
        return StatsPrefs.isChecked(AppContextHolder.getContext());
    }

    @Override
    public Observable<CheckinRemind> fetchCheckinRemind() {
        return ServiceRegistry.getInstance().get(CheckinSdk.class)
                .getCheckinRemind(AppContextHolder.getContext());
    }

    @Override
    public boolean hasSavedValue(String id) {
        // Returns SessionDates.isDifferentSession for the given id unchanged.
        return SessionDates.isDifferentSession(AppContextHolder.getContext(), id);
    }

    @Override
    public Observable<JsonElement> fetchWordsProgress() {
        return BdcReviewApiService.getInstance(AppContextHolder.getContext()).getMoreReview();
    }

    @Override
    public Observable<BdcSetting> fetchBdcSetting() {
        // Each setting emitted by the server is saved to BdcSettingStore before subscribers
        // receive it, so the stored copy matches the last fetched value.
        return (SettingsService.getInstance(AppContextHolder.getContext()))
                .getCurrentBdcSetting()
                .doOnNext(new Action1<BdcSetting>() {

                    @Override
                    public void call(BdcSetting setting) {
                        saveBdcSettingLocally(setting);
                    }

                    public void saveBdcSettingLocally(BdcSetting response) {
                        BdcSettingStore.saveSetting(AppContextHolder.getContext(), response);
                    }
                });
    }

    @Override
    public void saveBdcSetting(BdcSetting bdcSetting) {
        BdcSettingStore.saveSetting(AppContextHolder.getContext(), bdcSetting);
    }

    @Override
    public Observable<UserWordbookPage> fetchWordbookPage() {
        // The arguments are fixed at 10 and 1, so every call makes the same request.
        return WordbookService.getInstance(AppContextHolder.getContext())
                .fetchUserWordbooksKindOne(10, 1);
    }
}
