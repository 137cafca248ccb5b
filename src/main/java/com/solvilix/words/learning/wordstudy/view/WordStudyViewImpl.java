/*
 * Android view for the word-study screen. The constructor finds the widgets in the activity
 * layout, gives four counters a shared typeface and routes both retry controls to onClick. The
 * presenter drives it through the WordStudyView methods. The data area switches among a loading
 * spinner, a content container and a retry panel, and the start button's text, enabled state and
 * click listener change with the learning state. The inner ProgressView runs the offline progress
 * strip. Taps reach WordStudyEventListener through getEventListener(), which is null-checked each
 * time, except the "other way" button, which opens its activity directly.
 */
package com.solvilix.words.learning.wordstudy.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.home.main.standard.cview.LoadingView;
import com.solvilix.words.home.main.standard.cview.ProgressAnimator;
import com.solvilix.words.home.main.standard.view.learning.LearningView;
import com.solvilix.words.learning.main.WordsCheckinActivity;
import com.solvilix.words.learning.study.StudyActivity;
import com.solvilix.words.learning.wordstudy.presenter.WordStudyEventListener;
import com.solvilix.words.misc.activity.LearningOtherWayActivity;
import com.solvilix.words.phrase.home.cview.RoundLoadingView;

import java.util.Locale;

public class WordStudyViewImpl extends SBMvpView<WordStudyEventListener> implements View
        .OnClickListener, WordStudyView {


    /**
     * These four counters are filled by showLearningState and share one typeface set in the
     * constructor.
     */
    private TextView newWordsNum;
    private TextView todayWordsNum;
    private TextView remainWordsNum;
    private TextView myWordsNum;
    private TextView startLearningButton;
    private ImageView bookCoverView;
    private RoundLoadingView layoutLoading;
    private View layoutContainer;
    private View layoutRetry;
    private ImageView imgRetry;
    /**
     * Created with Glide.with(activity), so cover image requests follow this activity's lifecycle.
     */
    private RequestManager glideManager;

    private ProgressView mProgressView;

    /**
     * Holds the progress-strip views, which Butter Knife assigns by id. The fields stay
     * non-private so the binding class can write them.
     */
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
         * Moves the bar between fractions of 0 to 1 through the ProgressTarget below.
         */
        ProgressAnimator progressController;

        public ProgressView(View rootView) {
            ButterKnife.bind(this, rootView);
            // getProgress reports the shown fraction so an animation starts from the current
            // position. setProgress maps a fraction onto a 0–100 bar. For example, 0.425 becomes
            // progress 42 (the cast truncates), the label reads 42%, and the loading effect is
            // 42.5% of the bar's width.
            progressController = new ProgressAnimator(new ProgressAnimator.ProgressTarget() {
                @Override
                public float getProgress() {
                    return ((float) mProgressBar.getProgress()) / mProgressBar.getMax();
                }

                @Override
                public void setProgress(float current) {
                    int progress = (int) (current * 100);
                    // Resetting max to 100 on every step keeps the bar on the same scale that
                    // getProgress divides by.
                    mProgressBar.setMax(100);
                    mProgressBar.setProgress(progress);
                    int progressPercent = progress;
                    // Only the label is clamped. For example, 1.05 gives progress 105 but the
                    // label shows 100%, while the bar and the effect width still get the unclamped
                    // value.
                    if (progress < 0) {
                        progressPercent = 0;
                    } else if (progress > 100) {
                        progressPercent = 100;
                    }
                    // "%%" prints a literal percent sign, and Locale.US keeps the digits in ASCII.
                    mTvInfo.setText(String.format(Locale.US, "正在离线… %d%%", progressPercent));
                    // The cast requires the loading effect's parent to be a RelativeLayout; any
                    // other parent throws ClassCastException.
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
                    // The effect's width follows the filled part of the bar. For example, a 400px
                    // bar at 0.25 gives 100px.
                    p.width = (int) (mProgressBar.getWidth() * current);
                    mLoadingView.setLayoutParams(p);
                }
            });

            // The strip starts hidden until showProgress or showProgressHint makes it visible.
            setRootVisible(false);
        }

        public void setRootVisible(boolean visible) {
            // Hiding uses INVISIBLE, so the strip still takes up its space in the layout.
            mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Switches the bar and percentage label together and starts or stops the loading effect.
         * Hint visibility is set separately by the callers.
         */
        public void setLoadingState(boolean isLoading) {
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            mTvInfo.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (isLoading) {
                mLoadingView.startLoading();
            } else {
                mLoadingView.stopLoading();
            }
        }

        public void setHintVisible(boolean isHintVisible) {
            mTvHint.setVisibility(isHintVisible ? View.VISIBLE : View.GONE);
        }

        public void setProgressValue(int value, int maxValue) {
            // maxValue must be nonzero because the fraction divides by it; for example, 30 of 100
            // animates to 0.3. The only caller passes 100.
            progressController.animateTo(((float)value)/ maxValue);
        }

        public void setHintText(String text) {
            mTvHint.setText(text);
        }
    }

    public WordStudyViewImpl(Activity activity) {
        super(activity);
        glideManager = Glide.with(activity);

        // The activity's layout must already be set, since ProgressView binding throws if its
        // views are missing under this root.
        View rootView = activity.findViewById(R.id.activity_word_study_root);

        mProgressView = new ProgressView(rootView);

        newWordsNum = (TextView) activity.findViewById(R.id.new_words_num);
        todayWordsNum = (TextView) activity.findViewById(R.id.today_words_num);
        remainWordsNum = (TextView) activity.findViewById(R.id.remain_words_num);
        myWordsNum = (TextView) activity.findViewById(R.id.my_words_num);

        startLearningButton = (TextView) activity.findViewById(R.id.start_learning);

        bookCoverView = (ImageView) activity.findViewById(R.id.word_book_cover);

        imgRetry = (ImageView) activity.findViewById(R.id.word_book_retry);

        layoutLoading = (RoundLoadingView) activity.findViewById(R.id.learning_data_loading_view);
        layoutContainer = activity.findViewById(R.id.learning_data_container);
        layoutRetry = activity.findViewById(R.id.learning_data_retry_container);

        // Both retry controls share onClick, which tells them apart by view id.
        activity.findViewById(R.id.learning_data_retry)
                .setOnClickListener(this);
        imgRetry.setOnClickListener(this);

        // One Typeface instance from TypefaceCache is reused for all four counters.
        Typeface typefaceImpactZero = TypefaceCache.getTypeface(activity, "impact_0.otf");

        newWordsNum.setTypeface(typefaceImpactZero);
        todayWordsNum.setTypeface(typefaceImpactZero);
        remainWordsNum.setTypeface(typefaceImpactZero);
        myWordsNum.setTypeface(typefaceImpactZero);
    }

    /**
     * Fills the counters from the progress fields in the order below, reveals the data container,
     * then sets up the button from progress.count.
     */
    @Override
    public void showLearningState(LearningView.Progress progress) {
        newWordsNum.setText(String.valueOf(progress.sentenceIndex));
        todayWordsNum.setText(String.valueOf(progress.paragraphIndex));
        remainWordsNum.setText(String.valueOf(progress.questionIndex));
        myWordsNum.setText(String.valueOf(progress.stepIndex));

        showLearningDataView();

        // A count outside 1–5 leaves the button as it was, for example still disabled and showing
        // the "preparing" text set by showDataLoading.
        switch (progress.count) {
            case 1:
                startLearningButton.setEnabled(true);
                startLearningButton.setText("开始学习");
                startLearningButton.setOnClickListener(startStudyListener);
                break;
            case 2:
                startLearningButton.setEnabled(true);
                startLearningButton.setText("去打卡");
                startLearningButton.setOnClickListener(checkinListener);
                break;
            case 3:
                startLearningButton.setEnabled(false);
                startLearningButton.setText("准备中");
                startLearningButton.setOnClickListener(null);
                break;
            case 4:
                // 其他方式
                startLearningButton.setEnabled(true);
                startLearningButton.setText("学完了");
                startLearningButton.setOnClickListener(otherWayListener);

                break;
            case 5:
                startLearningButton.setEnabled(true);
                startLearningButton.setText("再来一组");
                startLearningButton.setOnClickListener(nextGroupListener);
                break;
        }

    }

    /**
     * Only acts when the container is not yet visible. Repeated calls therefore do nothing, and
     * the first call stops the spinner and hides the loading and retry panels.
     */
    private void showLearningDataView() {

        if (layoutContainer.getVisibility() != View.VISIBLE) {
            layoutContainer.setVisibility(View.VISIBLE);
            layoutLoading.stop();
            layoutLoading.setVisibility(View.GONE);
            layoutRetry.setVisibility(View.GONE);

            startLearningButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Held in fields so showLearningState can swap among them on the same button without creating
     * new listeners. Each one checks that a presenter listener is attached before calling it.
     */
    private View.OnClickListener startStudyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getEventListener() != null) {
                getEventListener().onDismiss();
            }
        }
    };

    private View.OnClickListener checkinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getEventListener() != null) {
                getEventListener().resetProgress();
            }
        }
    };
    /**
     * Does not go through the presenter; it opens LearningOtherWayActivity straight from this
     * view.
     */
    private View.OnClickListener otherWayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            activity.startActivity(LearningOtherWayActivity.createIntent(activity));
        }
    };
    private View.OnClickListener nextGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getEventListener() != null) {
                getEventListener().refreshData();
            }
        }
    };

    @Override
    public void openCheckin() {
        getActivity().startActivity(new Intent(getActivity(), WordsCheckinActivity.class));
    }

    @Override
    public void openStudy() {
        getActivity().startActivity(StudyActivity.createIntent(getActivity()));
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    /**
     * progress is on a 0–100 scale and is unboxed when passed on, so a null value throws
     * NullPointerException. For example, 42 animates the bar to 0.42.
     */
    @Override
    public void showProgress(Integer progress) {
        mProgressView.setRootVisible(true);
        mProgressView.setLoadingState(true);
        mProgressView.setHintVisible(false);

        // The animation begins only after the strip is made visible and switched to loading, with
        // the hint hidden.
        mProgressView.setProgressValue(progress, 100);
    }

    @Override
    public void showProgressHint(String hintText) {
        mProgressView.setRootVisible(true);
        mProgressView.setLoadingState(false);
        mProgressView.setHintVisible(true);

        mProgressView.setHintText(hintText);
    }

    @Override
    public void finishRefresh() {
        mProgressView.setRootVisible(false);
    }

    /**
     * The cover is shown first so a leftover retry icon is hidden while the new image loads.
     */
    @Override
    public void loadBookCover(String url) {
        showBookCover();
        ImageLoader.from(glideManager)
                .load(url)
                .into(bookCoverView)
                .onError(new ImageLoader.ErrorListener() {
                    @Override
                    public void onLoadFailed(Exception e) {
                        // On failure the retry icon replaces the cover, and tapping it asks the
                        // presenter to load the cover again.
                        showBookRetry();
                    }
                })
                .start();
    }

    /**
     * The container is made INVISIBLE rather than GONE, so it keeps its space. The button stays
     * visible but disabled with no listener, so taps during loading do nothing.
     */
    @Override
    public void showDataLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
        layoutLoading.start();
        layoutContainer.setVisibility(View.INVISIBLE);
        layoutRetry.setVisibility(View.GONE);
        // These three lines match showLearningState's case 3 state.
        startLearningButton.setEnabled(false);
        startLearningButton.setText("准备中");
        startLearningButton.setOnClickListener(null);
        startLearningButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only the button's visibility changes here. Its text and listener remain from the previous
     * state until showLearningState or showDataLoading runs.
     */
    @Override
    public void showRetry() {
        layoutContainer.setVisibility(View.INVISIBLE);
        layoutRetry.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        startLearningButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBookCover() {
        bookCoverView.setVisibility(View.VISIBLE);
        imgRetry.setVisibility(View.GONE);
    }

    @Override
    public void showBookRetry() {
        bookCoverView.setVisibility(View.GONE);
        imgRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id fall to the empty default and are ignored.
        switch (v.getId()) {
            case R.id.word_book_retry:
                if (getEventListener() != null) {
                    getEventListener().loadWordbookCover();
                }
                break;
            case R.id.learning_data_retry:
                // The loading state is shown right away, before the presenter is asked to reload,
                // so the retry panel is hidden even when no listener is attached.
                showDataLoading();
                if (getEventListener() != null) {
                    getEventListener().reloadStudy();
                }
                break;
            default:
        }
    }
}
