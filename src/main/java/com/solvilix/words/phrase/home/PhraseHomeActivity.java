/*
 * Runs the phrase home page, which moves between three states. Preparing shows a spinner while
 * today's phrases are not ready. Ready shows the counts with a start or one-more button. The third
 * state is finished. Each onResume calls sync(). A successful sync starts polling getTodayPhrases,
 * which retries after a delay until the list is non-empty, then loads the user state and shows
 * ready. A failure that isDataError1 accepts shows finished; other failures show a retry on the
 * preparing indicator. The phraseIds field carries the polled list to onLearningClicked, and
 * one-more returns to preparing and polls again.
 */
package com.solvilix.words.phrase.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.TodayPhrase;
import com.solvilix.words.phrase.book.PhraseBookActivity;
import com.solvilix.words.phrase.common.PhraseSyncActivity;
import com.solvilix.words.phrase.home.cview.RoundLoadingView;
import com.solvilix.words.phrase.learning.thiz.PhraseLearningActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * desc: 英语词组主页
 */
public class PhraseHomeActivity extends PhraseSyncActivity {
    @BindView(R.id.phrase_home_cover)
    ImageView mIvCover;

    @BindView(R.id.phrase_home_ready_container)
    View mContainerReady;

    @BindView(R.id.phrase_home_preparing_container)
    View mContainerPreparing;

    @BindView(R.id.phrase_home_finished_container)
    View mContainerFinished;

    @BindView(R.id.phrase_home_loading_view)
    RoundLoadingView mLoadingView;

    /**
     * Indicator inside the preparing area that reports failures of the today-phrase poll; its
     * retry listener is set once in onCreate.
     */
    @BindView(R.id.phrase_home_preparing_indicator_wrapper)
    IndicatorWrapper mIndicatorWrapper;

    @BindView(R.id.phrase_home_num_new)
    TextView mTvNew;

    @BindView(R.id.phrase_home_num_today)
    TextView mTvToday;

    @BindView(R.id.phrase_home_num_finished)
    TextView mTvFinished;

    @BindView(R.id.phrase_home_num_total)
    TextView mTvTotal;

    @BindView(R.id.phrase_home_exchange_book)
    View mBtnExchangeBook;

    @BindView(R.id.phrase_home_learning)
    Button mBtnLearning;

    @BindView(R.id.phrase_home_one_more_group)
    Button mBtnOneMoreGroup;

    /**
     * Page-wide indicator for the sync step; its retry listener is set again on each sync failure.
     */
    @BindView(R.id.phrase_home_indicator_wrapper)
    IndicatorWrapper mRootIndicatorWrapper;

    /**
     * Starts empty and is replaced only by a non-empty list from getTodayPhrases;
     * onLearningClicked passes whatever it holds at that moment.
     */
    private List<String> phraseIds = new ArrayList<>();

    private AnalyticsTracker sessionTracker;
    private RequestManager requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_home);
        sessionTracker = new AnalyticsTracker(this);
        requestManager = Glide.with(this);
        ButterKnife.bind(this);
        // Retrying from the preparing failure view polls again after 100 ms instead of rerunning
        // the whole sync.
        mIndicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                scheduleTodayPhrase(100);
            }
        });
        // The cover request runs independently of sync and polling, and preparing is shown first
        // so the spinner runs until a poll settles the state.
        loadLocalResults();
        showPreparing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example back from learning, so the sync,
        // poll and showReady sequence refreshes the counts each time.
        sync();
    }

    private void loadLocalResults() {
        PhraseApiService.getInstance(this)
                .getActivePhraseBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<ActivePhraseBook>() {
                    @Override
                    public void onSuccess(ActivePhraseBook data) {
                        ImageLoader.from(requestManager)
                                .view(mIvCover)
                                .urls(data.book.coverUrls)
                                .load();
                    }
                });
    }

    /**
     * A timer delays each request by delayMillis, so repeated empty answers are spaced out rather
     * than sent back to back. delayMillis is captured so the callback can compute the next delay
     * from it.
     */
    private void scheduleTodayPhrase(final int delayMillis) {
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
           .flatMap(new Func1<Long, Observable<TodayPhrase>>() {
               @Override
               public Observable<TodayPhrase> call(Long aLong) {
                   return PhraseApiService.getInstance(PhraseHomeActivity.this)
                           .getTodayPhrases();
               }
           })
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .compose(bindUntilEvent(ActivityEvent.DESTROY))
           .subscribe(new SBRespHandler<TodayPhrase>() {
                    @Override
                    public void onSuccess(TodayPhrase data) {
                        // A null or empty list means not ready yet. For example, the first call at
                        // 100 ms retries after calcRetryDelay(100) = 1000 ms, and every later
                        // retry also waits 1000 ms.
                        if (data.phraseIds != null && !data.phraseIds.isEmpty()) {
                            phraseIds = data.phraseIds;
                            loadUserState();
                        } else {
                            // 词组尚未准备好，稍后重试
                            scheduleTodayPhrase(calcRetryDelay(delayMillis));
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // isDataError1 chooses between the finished state and a retryable failure;
                        // only the latter shows the retry control and may toast.
                        if (isDataError1(error)) {
                            showFinished();
                        } else {
                            mIndicatorWrapper.showFailure();
                            if (!handleCommonException(error)) {
                                showToast(error.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the counts for the ready state. On failure no state change is made, so the page
     * stays in preparing, with a toast only when handleCommonException does not take the error.
     */
    private void loadUserState() {
        PhraseApiService.getInstance(PhraseHomeActivity.this)
                .getPhraseUserState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<PhraseUserState>() {
                    @Override
                    public void onSuccess(PhraseUserState data) {
                        showReady(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * INVISIBLE keeps each hidden container's space, so the layout does not shift when switching
     * between states.
     */
    private void showPreparing() {
        mContainerPreparing.setVisibility(View.VISIBLE);
        mContainerFinished.setVisibility(View.INVISIBLE);
        mContainerReady.setVisibility(View.INVISIBLE);
        mBtnExchangeBook.setVisibility(View.VISIBLE);
        mLoadingView.start();
    }

    private void showReady(PhraseUserState data) {
        mContainerPreparing.setVisibility(View.INVISIBLE);
        mContainerFinished.setVisibility(View.INVISIBLE);
        mBtnExchangeBook.setVisibility(View.VISIBLE);
        mContainerReady.setVisibility(View.VISIBLE);

        mTvNew.setText(String.valueOf(data.numNew));
        mTvFinished.setText(String.valueOf(data.numFinished));
        mTvToday.setText(String.valueOf(data.numToday));
        mTvTotal.setText(String.valueOf(data.numTotal));

        // Ready and finished both stop the spinner that showPreparing started.
        mLoadingView.stop();

        // 用户当日已经学习完对应的词组，就显示再学一组
        if (data.numFinished >= data.numToday) {
            mBtnOneMoreGroup.setVisibility(View.VISIBLE);
            mBtnLearning.setVisibility(View.GONE);
        } else {
            mBtnOneMoreGroup.setVisibility(View.GONE);
            mBtnLearning.setVisibility(View.VISIBLE);
        }
    }

    private void showFinished() {
        mContainerPreparing.setVisibility(View.INVISIBLE);
        mContainerFinished.setVisibility(View.VISIBLE);
        mContainerReady.setVisibility(View.INVISIBLE);
        // The small exchange button is hidden only in the finished state.
        mBtnExchangeBook.setVisibility(View.INVISIBLE);
        mLoadingView.stop();
    }

    @OnClick(R.id.phrase_home_exchange_book)
    void onExchangeBookClicked() {
        openExchangeBook();
    }

    @OnClick(R.id.phrase_home_exchange_book_btn)
    void onExchangeBookLargeClicked() {
        openExchangeBook();
    }

    /**
     * Both exchange click handlers share this, so they always open the same book list.
     */
    private void openExchangeBook() {
        startActivity(PhraseBookActivity.createIntent(this));
    }

    @OnClick(R.id.phrase_home_learning)
    void onLearningClicked() {
        sessionTracker.onClickStartPhraseLearn();
        // Passes the ids kept from the latest successful poll.
        startActivity(PhraseLearningActivity.createIntent(this, phraseIds));
    }

    @OnClick(R.id.phrase_home_one_more_group)
    void onOneMoreGroupClicked() {
        showProgressDialog();
        PhraseApiService.getInstance(this)
                .getOneMoreGroupPhrase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // The response body is ignored. Success only returns to preparing and
                        // starts a fresh poll 100 ms later, which reaches ready once the new group
                        // is available.
                        dismissProgressDialog();
                        showPreparing();
                        scheduleTodayPhrase(100);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissProgressDialog();
                        // Errors here go to ErrorToaster instead of handleCommonException and
                        // leave the current state unchanged.
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.phrase_home_toolbar);
    }

    // 重试间隔取当前的一半，不少于 1000 毫秒
    private int calcRetryDelay(int currDelay) {
        int newDelay = currDelay / 2;
        return newDelay >= 1000 ? newDelay : 1000;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PhraseHomeActivity.class);
        // With CLEAR_TOP, if this page is already in the task, the activities above it are closed
        // so it returns to the top instead of a new copy stacking on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onSyncStart(String tag) {
        mRootIndicatorWrapper.showIndicator();
    }

    @Override
    protected void onSyncSuccess(String tag) {
        mRootIndicatorWrapper.hideIndicator();
        // Polling begins only once sync succeeds; a failed sync leaves the preparing state
        // showing, with the root failure view.
        scheduleTodayPhrase(100);
    }

    @Override
    protected void onSyncFailure(String tag) {
        // Retrying reruns sync(), whose success then starts the poll.
        mRootIndicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                sync();
            }
        });
        mRootIndicatorWrapper.showFailure();
    }
}
