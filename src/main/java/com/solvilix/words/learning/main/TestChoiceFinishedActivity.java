/*
 * Result screen shown after a test session: it uploads pending review results, then shows a
 * check-in button, a go-home button or an error tip. uploadTestData reads the pending review ids
 * for the current user and test scope from the sync-flag cache. When there are none, it clears the
 * local test records, starts a sync and shows success with no network call. Otherwise it posts the
 * ids through BdcReviewApiService on an IO thread and handles the reply on the main thread.
 * updateViewState turns each state constant into visibilities, and a lazily built MoreTestPopup
 * offers further tests, which Back closes before leaving the screen.
 */
package com.solvilix.words.learning.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.ReviewSyncFlagCache;
import com.solvilix.words.learning.sync.service.SyncService;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

public class TestChoiceFinishedActivity extends WordsActivity implements View.OnClickListener {

    /**
     * States passed to updateViewState; the two failure states are shown the same way.
     */
    private static final int STATE_TEST_DATA_FAIL = 1;
    private static final int STATE_TEST_DATA_SUCCESS = 2;
    private static final int STATE_TEST_DATA_UPLOADING = 3;
    private static final int STATE_TEST_DATA_FAIL_NO_NETWORK = 4;

    /**
     * True when the test covered all words. It selects which cache bucket is uploaded and reset,
     * and whether the test result is calculated after the sync.
     */
    private boolean isTestAll;
    private View goHomeContainer;
    private View checkinBtn;
    private TextView testDataState;
    private LinearLayout testErrorTips;
    /**
     * Created on the first tap of the more-tests button and reused afterwards.
     */
    private MoreTestPopup morePopup;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, boolean isTestAll) {
        Intent intent = new Intent(context, TestChoiceFinishedActivity.class);
        intent.putExtra("is_test_all", isTestAll);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_words_choice_finished);
        this.goHomeContainer = this.findViewById(R.id.go_home_container);
        this.goHomeContainer.setOnClickListener(this);
        this.checkinBtn = this.findViewById(R.id.checkin_btn);
        this.testDataState = (TextView) this.findViewById(R.id.test_data_state);
        this.testErrorTips = (LinearLayout) this.findViewById(R.id.test_error_tips);
        this.findViewById(R.id.more_test).setOnClickListener(this);
        // Defaults to true when the extra is missing, for example when the screen is started
        // without newIntent.
        this.isTestAll = this.getIntent().getBooleanExtra("is_test_all", true);
        // Must run after the views above are assigned, because each path of uploadTestData calls
        // updateViewState, which touches them.
        this.uploadTestData();
    }

    private void uploadTestData() {
        final long userId = UserStore.getUserId(this);
        final LearnedWordsCache learnedCache = LearnedWordsCache.getInstance();
        final ReviewSyncFlagCache syncFlagCache = ReviewSyncFlagCache.getInstance();
        // A raw list of pending ids for this user and scope. Null and empty are both treated as
        // nothing to upload.
        final List reviewIds = syncFlagCache.getAll(userId, isTestAll);
        if (reviewIds == null || reviewIds.isEmpty()) {
            // Nothing is pending, so the local test records are cleared and the success path runs
            // straight away.
            learnedCache.resetTests(userId, isTestAll);
            this.syncAfterTest();
            this.updateViewState(STATE_TEST_DATA_SUCCESS);
            return;
        }
        // When offline, the pending ids are left in the cache, so a later attempt can still send
        // them.
        if (!MiscUtils.isNetworkAvailable(this)) {
            this.updateViewState(STATE_TEST_DATA_FAIL_NO_NETWORK);
            return;
        }
        this.updateViewState(STATE_TEST_DATA_UPLOADING);
        BdcReviewApiService
            .getInstance(this)
            .syncReview(reviewIds)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new SBRespHandler<JsonElement>() {
                @Override
                public void onSuccess(JsonElement resp) {
                    syncAfterTest();
                    learnedCache.resetTests(userId, isTestAll);
                    // Only the ids captured before the request are removed, so ids added meanwhile
                    // stay pending.
                    syncFlagCache.remove(userId, reviewIds, isTestAll);
                    updateViewState(STATE_TEST_DATA_SUCCESS);
                }

                @Override
                public void onFailure(RespException error) {
                    handleRespException(error);
                    updateViewState(STATE_TEST_DATA_FAIL);
                    // On a data error, the pending ids and local test records are dropped so they
                    // are not sent again. On any other failure both are kept.
                    if (isDataError(error)) {
                        learnedCache.resetTests(userId, isTestAll);
                        syncFlagCache.remove(userId, reviewIds, isTestAll);
                    }
                }
            });
    }

    /**
     * Skipped once the activity is finishing. Only a test of all words also asks the server to
     * calculate the review test result.
     */
    private void syncAfterTest() {
        if (this.isFinishing()) {
            return;
        }
        SyncService.startSync(this);
        if (isTestAll) {
            BdcReviewApiService.getInstance(this).calcReviewTestResult();
        }
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-if; the ids differ, so at most one branch runs
        // for a tap.
        if (v.getId() == R.id.go_home_container) {
            this.home();
        }
        if (v.getId() == R.id.checkin_btn) {
            this.checkin();
        }
        // The popup attaches itself to this activity's window once; later taps only call show().
        if (v.getId() == R.id.more_test) {
            if (morePopup == null) {
                morePopup = new MoreTestPopup(this);
            }
            morePopup.show();
        }
    }

    /**
     * Today's check-in log is fetched only to decide what to do next, and its contents are not
     * used. Success or a data error opens CheckinActivity and finishes this screen. Other errors
     * go to handleRespException, with a toast when it returns false.
     */
    private void checkin() {
        this.showLoading();
        CheckinSdk sdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        sdk.getTodayCheckinLog(this)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new SBRespHandler<CheckinLog>() {
                @Override
                public void onSuccess(CheckinLog log) {
                    dismissLoading();
                    startActivity(new Intent(TestChoiceFinishedActivity.this, CheckinActivity.class));
                    finish();
                }

                @Override
                public void onFailure(RespException error) {
                    dismissLoading();
                    if (isDataError(error)) {
                        startActivity(new Intent(TestChoiceFinishedActivity.this, CheckinActivity.class));
                        finish();
                    } else if (!handleRespException(error)) {
                        showToast(error.getMessage());
                    }
                }
            });
    }

    /**
     * Each state sets the visibility of the same four views, so the most recent call fully defines
     * the screen.
     */
    private void updateViewState(int state) {
        switch (state) {
            case STATE_TEST_DATA_SUCCESS:
                this.testDataState.setVisibility(View.GONE);
                // The check-in button gets its listener only here; in every other state it is
                // hidden.
                this.checkinBtn.setOnClickListener(this);
                this.testErrorTips.setVisibility(View.GONE);
                // If today's check-in is not yet recorded, check-in is offered in place of going
                // home; once it is checked, only the go-home button shows.
                if (!StatsPrefs.isChecked(this)) {
                    checkinBtn.setVisibility(View.VISIBLE);
                    goHomeContainer.setVisibility(View.GONE);
                } else {
                    checkinBtn.setVisibility(View.GONE);
                    goHomeContainer.setVisibility(View.VISIBLE);
                }
                break;

            case STATE_TEST_DATA_UPLOADING:
                this.checkinBtn.setVisibility(View.GONE);
                this.testDataState.setVisibility(View.VISIBLE);
                this.testDataState.setText(this.getString(R.string.text_data_uploading));
                this.testErrorTips.setVisibility(View.GONE);
                goHomeContainer.setVisibility(View.GONE);
                break;

            case STATE_TEST_DATA_FAIL_NO_NETWORK:
            case STATE_TEST_DATA_FAIL:
                this.checkinBtn.setVisibility(View.GONE);
                goHomeContainer.setVisibility(View.VISIBLE);
                this.testDataState.setVisibility(View.GONE);
                this.testErrorTips.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and leaves the screen only on a later press.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.hide();
        } else {
            super.onBackPressed();
        }
    }
}
