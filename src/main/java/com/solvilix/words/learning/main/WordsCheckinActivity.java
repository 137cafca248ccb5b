/*
 * Check-in entry screen for word review: it uploads pending review ids, then offers check-in plus
 * a link to a word test. On failure or with no network, it instead offers a button that goes
 * straight to a review test. onCreate starts an exam-plan lookup and the upload together. The
 * lookup sets isPrepareUser, which decides at tap time whether check-in opens the exam-plan
 * check-in or the regular one. loadCheckinData takes the ids from ReviewSyncCache, syncs them
 * through BdcReviewApiService and removes them from the cache only on success, while
 * updateViewState picks new-words or all-words review from the saved new-word count.
 */
package com.solvilix.words.learning.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.biz.stats.HookIntentService;
import com.solvilix.bizframework.BizFactory;
import com.solvilix.bizframework.BizType;
import com.solvilix.bizframework.service.BizService;
import com.solvilix.bizframework.service.ServiceCallback;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordsCheckinActivity extends WordsActivity {

    /**
     * States for updateViewState; both failure states are shown the same way.
     */
    private static final int STATE_REVIEW_DATA_FAIL = 33;
    private static final int STATE_CAN_CHECKIN = 34;
    private static final int STATE_REVIEW_DATA_UPLOADING = 35;
    private static final int STATE_REVIEW_DATA_FAIL_NO_NETWORK = 36;

    private LinearLayout testWordsContainer;
    private TextView testWords;
    private TextView dataState;
    private Button stateBtn;
    private View errorTips;

    /**
     * Stays false until the exam-plan callback parses a positive answer, so a tap before then
     * opens the regular check-in.
     */
    private boolean isPrepareUser = false;
    private AnalyticsTracker statusLoader;

    /**
     * The flag is read when the button is tapped, not when the listener is attached, so an
     * exam-plan answer that arrives late still takes effect.
     */
    private View.OnClickListener onStateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPrepareUser) {
                gotoExamCheckin();
            } else {
                gotoCheckin();
            }
        }
    };

    /**
     * Both review listeners finish this screen after starting the review.
     */
    private final View.OnClickListener reviewNewWordsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(ReviewActivity.newReviewIntent(WordsCheckinActivity.this));
            finish();
        }
    };

    private final View.OnClickListener reviewAllWordsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(ReviewActivity.newSpecialReviewIntent(WordsCheckinActivity.this));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_checkin);
        statusLoader = new AnalyticsTracker(this);
        // Runs before the views are found; its result changes only isPrepareUser, which no view
        // state reads.
        checkExamPlan();
        stateBtn = (Button) findViewById(R.id.state_btn);
        errorTips = findViewById(R.id.error_tips);
        testWordsContainer = (LinearLayout) findViewById(R.id.test_words_container);
        testWords = (TextView) findViewById(R.id.test_words);
        dataState = (TextView) findViewById(R.id.data_state);
        // Called after the views are assigned, because each path calls updateViewState.
        this.loadCheckinData();
        HookIntentService.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadCheckinData() {
        // The network is checked before the cache is read, so the failure state shows even when
        // nothing is pending.
        if (!MiscUtils.isNetworkAvailable(this)) {
            this.updateViewState(STATE_REVIEW_DATA_FAIL_NO_NETWORK);
            return;
        }
        final ReviewSyncCache reviewSyncCache = ReviewSyncCache.getInstance();
        final long userId = UserStore.getUserId(this);
        final List reviewIds = reviewSyncCache.getAll(userId);
        // An empty list means nothing to upload, so check-in is offered at once.
        if (reviewIds.isEmpty()) {
            this.updateViewState(STATE_CAN_CHECKIN);
            return;
        }
        this.updateViewState(STATE_REVIEW_DATA_UPLOADING);
        BdcReviewApiService
            .getInstance(this)
            .syncReview(reviewIds)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new SBRespHandler<JsonElement>() {
                @Override
                public void onSuccess(JsonElement resp) {
                    // Only the ids that were sent are removed. On failure they stay cached for the
                    // next visit.
                    reviewSyncCache.remove(userId, reviewIds);
                    WordsCheckinActivity.this.updateViewState(STATE_CAN_CHECKIN);
                }

                @Override
                public void onFailure(RespException error) {
                    WordsCheckinActivity.this.updateViewState(STATE_REVIEW_DATA_FAIL);
                    // A false return means handleRespException did not deal with the error, so its
                    // message is shown as a toast.
                    if (!handleRespException(error)) {
                        showToast(error.getMessage());
                    }
                }
            });
    }

    private void gotoCheckin() {
        startActivity(new Intent(this, CheckinActivity.class));
        finish();
    }

    /**
     * Unlike gotoCheckin, this does not finish the screen, so Back returns here.
     */
    private void gotoExamCheckin() {
        startActivity(com.solvilix.biz.exam.plan.checkin.checkin.CheckinActivity.createIntent(this, "biz_type_word"));
    }

    private void updateViewState(int state) {
        switch (state) {
            case STATE_CAN_CHECKIN:
                this.stateBtn.setVisibility(View.VISIBLE);
                this.dataState.setVisibility(View.GONE);
                this.stateBtn.setOnClickListener(onStateClick);
                stateBtn.setText("去打卡");
                this.errorTips.setVisibility(View.GONE);
                // A count of exactly zero offers the all-words test. Any other value offers
                // today's new words.
                if (StatsPrefs.getStats(this).numNew == 0) {
                    testWords.setVisibility(View.VISIBLE);
                    testWords.setText(getString(R.string.text_test_all_words));
                    testWords.setOnClickListener(reviewAllWordsListener);
                } else {
                    testWords.setVisibility(View.VISIBLE);
                    testWords.setText(getString(R.string.text_test_today_new_words));

                    testWords.setOnClickListener(reviewNewWordsListener);
                }
                break;

            case STATE_REVIEW_DATA_UPLOADING:
                this.stateBtn.setVisibility(View.GONE);
                this.dataState.setVisibility(View.VISIBLE);
                this.dataState.setText(this.getString(R.string.text_data_uploading));
                this.errorTips.setVisibility(View.GONE);
                break;

            case STATE_REVIEW_DATA_FAIL:
            case STATE_REVIEW_DATA_FAIL_NO_NETWORK:
                this.stateBtn.setVisibility(View.VISIBLE);
                this.errorTips.setVisibility(View.VISIBLE);
                // On failure the test-words link is hidden, and the main button's listener is
                // replaced by a review listener, so check-in cannot be reached from this state.
                this.testWordsContainer.setVisibility(View.GONE);
                this.dataState.setVisibility(View.GONE);
                // More than zero new words leads to reviewing them; zero or fewer leads to
                // reviewing all words.
                if (StatsPrefs.getStats(this).numNew > 0) {
                    stateBtn.setOnClickListener(reviewNewWordsListener);
                    stateBtn.setText(this.getString(R.string.text_test_today_new_words));
                } else {
                    stateBtn.setOnClickListener(reviewAllWordsListener);
                    stateBtn.setText(this.getString(R.string.text_test_all_words));
                }
                break;

            default:
                break;
        }
    }


    /**
     * Looks up the exam-plan entrance service by biz type and key. When none is registered, the
     * flag stays false and no loading indicator is shown. On error, the indicator is dismissed and
     * the flag is left unchanged.
     */
    private void checkExamPlan() {
        BizService bizService = BizFactory.getService(this, BizType.TEST_PREPARE_EXAM_PLAN,
                "BIZ_SERVICE_EXAM_PLAN_ENTRANCE");
        if(bizService != null) {
            showLoading();
            bizService.request(null, new ServiceCallback() {
                @Override
                public void onSuccess(@Nullable String result) {
                    dismissLoading();
                    isPrepareUser = parsePrepareUser(result);
                }

                @Override
                public void onError(Throwable error) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Parses the callback JSON into a raw map and treats is_prepare_user equal to 1 as a prepare
     * user. Gson reads JSON numbers in an untyped map as Double, hence the cast before intValue().
     * For example, 1 parses to 1.0 and gives true, while 0 gives false. A null or empty string
     * gives false, and an empty or null map is traced and gives false.
     */
    private boolean parsePrepareUser(@Nullable String result) {
        boolean isPrepareUser = false;
        if (!TextUtils.isEmpty(result)) {
            Map map = new Gson().fromJson(result, HashMap.class);
            if (map != null && !map.isEmpty()) {
                isPrepareUser = ((Double) map.get("is_prepare_user")).intValue() == 1;
            } else {
                TraceHelper.traceEvent("WordCheckActivity", "isTestPrepareUser(), test prepare return no data");
            }
        }
        return isPrepareUser;
    }
}
