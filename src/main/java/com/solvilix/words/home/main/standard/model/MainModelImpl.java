/*
 * Implements MainModel by delegation and keeps no fields of its own. Check-in calls go to the
 * CheckinSdk looked up in ServiceRegistry. Network calls go to the review and phrase API services.
 * Flags and stats go to preference helpers, and the pending-state checks go to per-user caches
 * keyed by getUser().userId. Each boolean check joins two cache queries with &&, so the second
 * query runs only when the first returns true.
 */
package com.solvilix.words.home.main.standard.model;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.common.storage.UsageTraceLogger;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.functions.Action1;

public class MainModelImpl extends SBMvpModel implements MainModel {

    @Override
    public Observable<CheckinDate> getCheckinDate() {
        return ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinDate(AppContextHolder.getContext());
    }

    @Override
    public Observable<CheckinRemind> getCheckinRemind() {
        return ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinRemind(AppContextHolder.getContext());
    }

    @Override
    public Observable<JsonElement> uploadPendingWords() {
        // This snapshot is what gets sent and later removed, so entries queued while the request
        // is in flight stay in the cache.
        final List pendingSyncs = ReviewSyncCache.getInstance().getAll(getUser().userId);
        if (pendingSyncs == null || pendingSyncs.isEmpty()) {
            // An empty or missing queue makes no request and emits a single null, so subscribers
            // must accept a null item.
            return Observable.just(null);
        }

        return BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .syncReview(pendingSyncs)
                .doOnNext(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement ignore) {
                        // Removal runs only when the server emits a response. On error the entries
                        // stay cached for a later upload.
                        ReviewSyncCache.getInstance().remove(getUser().userId, pendingSyncs);
                    }
                });
    }

    @Override
    public Observable<JsonElement> fetchProgress() {
        return BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .getMoreReview();
    }

    @Override
    public Observable<ActivePhraseBook> getActivePhraseBook() {
        return PhraseApiService.getInstance(AppContextHolder.getContext())
                .getActivePhraseBook();
    }

    @Override
    public Boolean isFlagSet(String key) {
        // Returns SessionDates.isDifferentSession for the key, not a stored boolean. setFlag
        // writes the session date that this check compares against.
        return SessionDates.isDifferentSession(AppContextHolder.getContext(), key);
    }

    @Override
    public void setFlag(String key) {
        // Null or blank keys are ignored, so nothing is stored under an empty key.
        if (StringUtils.isBlank(key)) {
            return;
        }

        SessionDates.setSessionDate(AppContextHolder.getContext(), key);
    }

    @Override
    public void resetHomeState() {
        StatsPrefs.resetStats(AppContextHolder.getContext());
    }

    @Override
    public Stats getStats() {
        return StatsPrefs.getStats(AppContextHolder.getContext());
    }

    @Override
    public Boolean hasPendingReview() {
        // True only when today's review entry exists and review files are cached for the user.
        return TodayReviewCache.getInstance().exists(getUser().userId)
                && ReviewCache.getInstance().hasFiles(getUser().userId);
    }

    @Override
    public Boolean hasPendingStudy() {
        // True only when learned-word tests exist and review files are cached for the user.
        return LearnedWordsCache.getInstance().hasTests(getUser().userId)
                && ReviewCache.getInstance().hasFiles(getUser().userId);
    }

    @Override
    public Boolean isTodayDone() {
        return StatsPrefs.isChecked(AppContextHolder.getContext());
    }

    @Override
    public Boolean hasNewWords() {
        // True only when today's review entry exists and isEmpty3 returns false for the same user.
        return TodayReviewCache.getInstance().exists(getUser().userId)
                && !TodayReviewCache.getInstance().isEmpty3(getUser().userId);
    }

    @Override
    public void recordEvent(String key) {
        UsageTraceLogger.logUsageLocation(AppContextHolder.getContext(), key);
    }
}
