/*
 * Drives the learning section of the home screen. bindViews splits one layout into five helper
 * groups (check-in, divider, stats, finish and progress) plus a container for an exam plan
 * entrance, and the LearningView callbacks switch which panels show. The finished flag is set only
 * by hideContent. Once it is set, setPosition, showProgress, setProgress and showMessage stop
 * touching the stats, finish and progress panels, while the check-in header still updates. Buttons
 * either start activities, using getView() as the context, or call into the presenter from
 * getPresenter(). bindViews must run before any callback, because every callback dereferences the
 * helpers it creates.
 */
package com.solvilix.words.home.main.standard.view.learning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.community.checkin.CheckinCalendarActivity;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.bizframework.BizFactory;
import com.solvilix.bizframework.BizType;
import com.solvilix.bizframework.view.BizView;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.home.main.standard.advert.MainActions;
import com.solvilix.words.home.main.standard.cview.LoadingView;
import com.solvilix.words.home.main.standard.cview.ProgressAnimator;
import com.solvilix.words.home.user.StatsActivity;
import com.solvilix.words.learning.exampletest.ExampleTestEntranceActivity;
import com.solvilix.words.learning.main.WordsCheckinActivity;
import com.solvilix.words.learning.study.StudyActivity;
import com.solvilix.words.learning.utils.WordsTestTracer;
import com.solvilix.words.learning.wordtest.WordsTestActivity;
import com.solvilix.words.misc.activity.CheckinInstructActivity;
import com.solvilix.words.misc.activity.LearningOtherWayActivity;
import com.solvilix.words.wordbook.other.WordbookCategoryActivity;

import java.util.Locale;

public class LearningViewImpl extends SBMvpView<MainActions> implements LearningView {

    private CheckinView checkinView;
    private DividerView dividerView;
    private StatsView statsView;
    private FinishView finishView;
    private ProgressView progressView;
    /**
     * Starts false and is set true only by hideContent; nothing in this class resets it.
     */
    private boolean finished;
    private ViewGroup testPrepareContainer;
    /**
     * Kept across hideContent calls so that a later call can see whether the earlier entrance view
     * is still attached.
     */
    private BizView examPlanView;

    /**
     * Used only by the start-learning button to record the tap.
     */
    private AnalyticsTracker tracker;

    public LearningViewImpl(Activity activity) {
        super(activity);
        tracker = new AnalyticsTracker(activity);
    }

    /**
     * Every helper binds against the same root view. ProgressView's constructor hides its panel,
     * so progress starts out hidden.
     */
    public void bindViews(View view) {
        checkinView = new CheckinView(view);
        dividerView = new DividerView(view);
        statsView = new StatsView(view);
        finishView = new FinishView(view);
        progressView = new ProgressView(view);
        testPrepareContainer = (ViewGroup) view.findViewById(R.id.layout_test_prepare_entrance);
    }

    /**
     * Passes finished=false, so the header shows position.index as a day count when it is 0 or
     * more, and shows the greeting and calendar when it is negative. Unless finished is set, the
     * finish panel replaces the stats panel.
     */
    @Override
    public void setPosition(Position position) {
        checkinView.bindCheckin(false, position.index);
        if (!finished) {
            statsView.setRootVisible(false);
            finishView.setRootVisible(true);
        }
    }

    /**
     * The Progress fields feed bindStats by position: sentenceIndex becomes new words,
     * paragraphIndex today, questionIndex remaining, stepIndex learned, and count selects the
     * button state (1 to 4). A true progress.finished hides the day count.
     */
    @Override
    public void showProgress(Progress progress) {
        checkinView.bindCheckin(progress.finished, progress.wordIndex);
        if (!finished) {
            statsView.setRootVisible(true);
            statsView.bindStats(progress.sentenceIndex, progress.paragraphIndex,
                    progress.questionIndex, progress.stepIndex, progress.count);
            finishView.setRootVisible(false);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility here is independent of the finished flag.
        dividerView.setCheckedHintVisible(visible);
    }

    @Override
    public void hideProgress() {
        // Hiding is not guarded by finished, so it always collapses the progress panel.
        progressView.setRootVisible(false);
    }

    /**
     * The value is read as a percentage of 100: for example, 30 animates the bar to a fraction of
     * 0.3. The bar and info are shown and the hint is hidden.
     */
    @Override
    public void setProgress(int progress) {
        if (!finished) {
            progressView.setRootVisible(true);
            progressView.setLoadingVisible(true);
            progressView.setHintVisible(false);
            progressView.setProgress(progress, 100);
        }
    }

    @Override
    public void showMessage(String message) {
        // Shares the progress panel with setProgress but swaps it to text mode: the bar and info
        // are hidden and the loading effect is stopped.
        if (!finished) {
            progressView.setRootVisible(true);
            progressView.setLoadingVisible(false);
            progressView.setHintVisible(true);
            progressView.setHint(message);
        }
    }

    @Override
    public void showRetry() {
        // finish() does not destroy the activity immediately, so getView() can still serve as the
        // context for starting the settings intent right after it.
        getView().finish();
        // The account settings intent comes from the AccountSdk instance looked up in
        // ServiceRegistry.
        AccountSdk sdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        Intent intent = sdk.getSettingsIntent(getView());
        getView().startActivity(intent);
    }

    @Override
    public void refresh() {
        // 考试书分类页
        getView().startActivity(new Intent(getView(), WordbookCategoryActivity.class));
    }

    @Override
    public void finishRefresh() {
        // Opens the check-in activity with the current activity as context.
        getView().startActivity(new Intent(getView(), WordsCheckinActivity.class));
    }

    @Override
    public void showFinished() {
        // StudyActivity builds its own intent from the context.
        getView().startActivity(StudyActivity.createIntent(getView()));
    }

    @Override
    public void hideContent() {
        // Set first, so that progress or stats callbacks arriving afterwards leave the three
        // panels hidden.
        finished = true;
        statsView.setRootVisible(false);
        finishView.setRootVisible(false);
        progressView.setRootVisible(false);

        // On a repeat call where the earlier entrance view still has a parent, onDestroy is called
        // on the biz view and the method returns before building another one, so this path never
        // adds a second child.
        if (examPlanView != null) {
            View examPlanEntranceView = examPlanView.getView();
            if (examPlanEntranceView != null && examPlanEntranceView.getParent() != null) {
                // view已经添加到父View中了
                examPlanView.onDestroy();
                return;
            }
        }
        // BizFactory may return null, and the biz view's getView may return null; either case
        // leaves the container untouched.
        examPlanView = BizFactory.getView(getView(),
                BizType.TEST_PREPARE_EXAM_PLAN, "BIZ_VIEW_EXAM_PLAN_ENTRANCE");
        if (examPlanView != null) {
            View examPlanEntranceView = examPlanView.getView();
            if (examPlanEntranceView != null) {
                // The entrance fills the container's width and wraps its content height.
                testPrepareContainer.addView(examPlanEntranceView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    class CheckinView {
        @BindView(R.id.home_main_learn_checkin_days)
        TextView mTvCheckinDays;
        @BindView(R.id.home_main_learn_checkin_days_container)
        View mViewCheckinDaysContainer;
        @BindView(R.id.home_main_learn_checkin_days_text)
        View mViewCheckinDaysText;
        @BindView(R.id.home_main_learn_checkin_hi)
        View mViewHi;
        @BindView(R.id.home_main_learn_checkin_calendar_container)
        View mViewCalendar;

        public CheckinView(View view) {
            // Must come first, because the fields used below are null until ButterKnife fills
            // them.
            ButterKnife.bind(this, view);
            // The font is fetched through TypefaceCache with the activity as context and applied
            // only to the day-count text.
            Typeface typeface = TypefaceCache.getTypeface(getView(), "impact_0.otf");
            mTvCheckinDays.setTypeface(typeface);
            mViewCheckinDaysContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(getView(), CheckinCalendarActivity.class);
                    getView().startActivity(intent);
                }
            });
        }

        @OnClick(R.id.home_main_learn_checkin_calendar)
        void OnHiCalendarClicked() {
            getView().startActivity(CheckinInstructActivity.createIntent(getView()));
        }

        /**
         * A finished state or a negative day count shows the greeting and calendar and clears the
         * count. Otherwise the number is shown and the greeting is hidden. For example, (false, 0)
         * shows "0", and (false, -1) shows the greeting.
         */
        public void bindCheckin(boolean finished, int days) {
            if (finished || days < 0) {
                mTvCheckinDays.setText("");
                mViewHi.setVisibility(View.VISIBLE);
                mViewCalendar.setVisibility(View.VISIBLE);
                mTvCheckinDays.setVisibility(View.GONE);
                mViewCheckinDaysContainer.setVisibility(View.GONE);
                mViewCheckinDaysText.setVisibility(View.GONE);
            } else {
                mTvCheckinDays.setText(String.valueOf(days));
                mViewHi.setVisibility(View.GONE);
                mViewCalendar.setVisibility(View.GONE);
                mTvCheckinDays.setVisibility(View.VISIBLE);
                mViewCheckinDaysContainer.setVisibility(View.VISIBLE);
                mViewCheckinDaysText.setVisibility(View.VISIBLE);
            }
        }
    }

    class DividerView {
        @BindView(R.id.home_main_learn_divider_checked_hint)
        View mCheckedHint;

        public DividerView(View view) {
            ButterKnife.bind(this, view);
        }

        public void setCheckedHintVisible(boolean visible) {
            // INVISIBLE rather than GONE, so the hint keeps its layout space when hidden.
            mCheckedHint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows four counts and a learning button. bindStats sets both the content and the button's
     * behaviour on every call.
     */
    class StatsView {
        @BindView(R.id.home_main_learning_stats_root)
        View mViewRoot;
        @BindView(R.id.home_main_learning_stats_new_words_container)
        View mViewNewWordsContainer;
        @BindView(R.id.home_main_learning_stats_today_words_container)
        View mViewTodayWordsContainer;
        @BindView(R.id.home_main_learning_stats_remain_words_container)
        View mViewRemainWordsContainer;
        @BindView(R.id.home_main_learning_stats_learned_words_container)
        View mViewLearnedWordsContainer;
        @BindView(R.id.home_main_learning_stats_new_words)
        TextView mTvNewsWords;
        @BindView(R.id.home_main_learning_stats_today_words)
        TextView mTvTodayWords;
        @BindView(R.id.home_main_learning_stats_remain_words)
        TextView mTvRemainWords;
        @BindView(R.id.home_main_learning_stats_learned_words)
        TextView mTvLearnedWords;
        @BindView(R.id.home_main_learning_stats_btn)
        TextView mBtnLearning;

        public StatsView(View view) {
            // Binding happens before the typeface loop, because the four number fields are null
            // until then.
            ButterKnife.bind(this, view);
            // Bind fonts
            Typeface typeface = TypefaceCache.getTypeface(getView(), "impact_0.otf");
            mTvNewsWords.setTypeface(typeface);
            mTvTodayWords.setTypeface(typeface);
            mTvRemainWords.setTypeface(typeface);
            mTvLearnedWords.setTypeface(typeface);
        }

        public void setRootVisible(boolean visible) {
            // The whole panel collapses with GONE, while each column inside it hides with
            // INVISIBLE in bindStats and so keeps its slot.
            mViewRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Each negative count clears its text and makes its column INVISIBLE. For example, (3, -1,
         * 10, 0, 2) shows 3, hides today, shows 10, shows 0 with a tap listener, and turns the
         * button into the check-in action.
         */
        public void bindStats(int newWords, int todayWords, int remainWords, int learnedWords, int stats) {
            if (newWords < 0) {
                mTvNewsWords.setText("");
                mViewNewWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                mTvNewsWords.setText(String.valueOf(newWords));
                mViewNewWordsContainer.setVisibility(View.VISIBLE);
            }

            if (todayWords < 0) {
                mTvTodayWords.setText("");
                mViewTodayWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                mTvTodayWords.setText(String.valueOf(todayWords));
                mViewTodayWordsContainer.setVisibility(View.VISIBLE);
            }

            if (remainWords < 0) {
                mTvRemainWords.setText("");
                mViewRemainWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                mTvRemainWords.setText(String.valueOf(remainWords));
                mViewRemainWordsContainer.setVisibility(View.VISIBLE);
            }

            if (learnedWords < 0) {
                mTvLearnedWords.setText("");
                mViewLearnedWordsContainer.setVisibility(View.INVISIBLE);
            } else {
                mTvLearnedWords.setText(String.valueOf(learnedWords));
                // The listener is attached only for a non-negative count. A later negative value
                // hides the column but leaves the listener in place.
                mViewLearnedWordsContainer.setOnClickListener(statsListener);
                mViewLearnedWordsContainer.setVisibility(View.VISIBLE);
            }

            // stats picks one of four button modes. Each mode sets the enabled state, the label
            // and the listener together, so none of them goes stale.
            switch (stats) {
                case 1:
                    /* 可以学习 */
                    mBtnLearning.setEnabled(true);
                    mBtnLearning.setText("开始学习");
                    mBtnLearning.setOnClickListener(startLearningListener);
                    break;
                case 2:
                    /* 可以签到 */
                    mBtnLearning.setEnabled(true);
                    mBtnLearning.setText("去打卡");
                    mBtnLearning.setOnClickListener(checkinListener);
                    break;
                case 3:
                    /* 数据准备中 */
                    mBtnLearning.setEnabled(false);
                    mBtnLearning.setText("准备中");
                    // The preparing state disables the button and also drops its listener.
                    mBtnLearning.setOnClickListener(null);
                    break;
                case 4:
                    /* 掌握了全部单词 */
                    mBtnLearning.setEnabled(true);
                    mBtnLearning.setText("学完了");
                    mBtnLearning.setOnClickListener(otherWayListener);
                    break;
                // Any other value leaves the button exactly as the previous call set it.
                default:
                    break;
            }
        }

        /**
         * The listener fields are instance initializers, so they are assigned before the
         * constructor body runs and are non-null when bindStats uses them.
         */
        private View.OnClickListener statsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView().startActivity(new Intent(getView(), StatsActivity.class));
            }
        };

        /* 开始学习 */
        private View.OnClickListener startLearningListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before the presenter check, so it is recorded even when no
                // presenter is attached; the call itself goes to onRetry.
                tracker.onClickLearn();
                if (getPresenter() != null) {
                    getPresenter().onRetry();
                }
            }
        };

        /* 去打卡 */
        private View.OnClickListener checkinListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the presenter's onStop; with no presenter the tap does nothing.
                if (getPresenter() != null) {
                    getPresenter().onStop();
                }
            }
        };

        /* 学完了 */
        private View.OnClickListener otherWayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView().startActivity(LearningOtherWayActivity.createIntent(getView()));
            }
        };
    }

    // loading progressbar
    class ProgressView {
        @BindView(R.id.home_main_learning_progress_root)
        View mRootView;
        @BindView(R.id.home_main_learning_progress_bar)
        ProgressBar mProgressBar;
        @BindView(R.id.home_main_learning_progress_info)
        TextView mTvInfo;
        @BindView(R.id.home_main_learning_progress_hint)
        TextView mTvHint;
        @BindView(R.id.home_main_learning_progress_effect)
        LoadingView mLoadingView;

        /**
         * Animates from the bar's current fraction toward a target through the ProgressTarget
         * below. The ProgressBar itself holds the shared state.
         */
        ProgressAnimator progressController;

        public ProgressView(View view) {
            ButterKnife.bind(this, view);

            // 进度与加载条宽度绑定在一起
            progressController = new ProgressAnimator(new ProgressAnimator.ProgressTarget() {
                @Override
                public float getProgress() {
                    // Reads the bar back as a fraction: for example, 40 of 100 gives 0.4.
                    return (float) mProgressBar.getProgress() / mProgressBar.getMax();
                }

                @Override
                public void setProgress(float progress) {
                    // The cast truncates, so 0.456 becomes 45. The max is reset to 100 on every
                    // write.
                    int progressValue = (int) (progress * 100);
                    int max = 100;
                    mProgressBar.setMax(max);
                    mProgressBar.setProgress(progressValue);

                    // Only the text is clamped to 0 to 100. A fraction of 1.05 puts 105 into the
                    // bar but shows 100%.
                    int displayProgressValue = progressValue > max ? max : progressValue < 0 ? 0 : progressValue;
                    mTvInfo.setText(String.format(Locale.US, "正在离线… %d%%", displayProgressValue));

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
                    // The loading effect's width follows the bar's width: a 600 px bar at 0.25
                    // gives 150 px. Before layout, getWidth is 0, so the width stays 0.
                    lp.width = (int) (mProgressBar.getWidth() * progress);
                    mLoadingView.setLayoutParams(lp);
                }
            });
            // Hidden until setProgress or showMessage reveals it.
            setRootVisible(false);
        }

        public void setRootVisible(boolean visible) {
            mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setLoadingVisible(boolean visible) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            mTvInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The loading animation runs only while the bar is visible.
            if (visible) {
                mLoadingView.startLoading();
            } else {
                mLoadingView.stopLoading();
            }
        }

        public void setHintVisible(boolean visible) {
            mTvHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setProgress(int progress, int max) {
            // Float division turns the count into a fraction, so (30, 100) gives 0.3; max must be
            // non-zero.
            progressController.animateTo((float) progress / max);
        }

        public void setHint(String message) {
            mTvHint.setText(message);
        }
    }

    class FinishView {
        @BindView(R.id.home_main_learning_finish_root)
        View mViewRoot;

        public FinishView(View view) {
            ButterKnife.bind(this, view);
        }

        public void setRootVisible(boolean visible) {
            mViewRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.home_main_learning_finish_word_test)
        public void onWordTestClicked() {
            // The test is tracked before its activity starts.
            WordsTestTracer.trackWordsTest(getView());
            getView().startActivity(WordsTestActivity.createIntent(getView()));
        }

        @OnClick(R.id.home_main_learning_finish_sentence_test)
        public void onSentenceTestClicked() {
            WordsTestTracer.trackSentencesTest(getView());
            getView().startActivity(new Intent(getView(), ExampleTestEntranceActivity.class));
        }

        @OnClick(R.id.home_main_learning_finish_vocabulary_test)
        public void onVocabularyTestClicked() {
            // Builds a web page intent with DefaultWebViewListener as its handler.
            Intent intent = new WebPageIntentBuilder(getView())
                    .setHandler(DefaultWebViewListener.class)
                    .setUrl("https://www.wordapp.example/bdc/mobile/vocabtest#/test?test_type=1")
                    .build();
            getView().startActivity(intent);
        }

        @OnClick(R.id.home_main_learning_finish_more_words)
        public void onMoreWordsClicked() {
            // Delegates to the presenter's onStart; with no presenter the tap is ignored.
            if (getPresenter() != null) {
                getPresenter().onStart();
            }
        }
    }
}
