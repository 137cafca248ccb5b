/*
 * Shows the result screen after a training task. It reads task metadata and score from JSON
 * extras, fills the stage, title and score texts, and plays a staged celebration. The score counts
 * up and a "+N" badge rises at once; 600 ms later a stars animation and a per-star sound timer
 * start, and the badge fades when the stars animation ends. Results with exactly five stars also
 * get a ribbon animation. The buttons lead back to the home screen or to web pages for the part
 * and its mistakes, and onStop stops the timer and frees the sound player.
 */
package com.solvilix.biz.elevator.task.thiz.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.home.ElevatorHomeActivity;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.tracking.ElevatorTraceLogger;
import com.solvilix.biz.elevator.tracking.NumberTextAnimator;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.tools.lottie.BayLottie;
import com.solvilix.tools.lottie.config.LottieConfig;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.util.DensityUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ElevatorTaskFinishActivity extends BizActivity {

    private TextView stageText;
    private TextView titleText;
    private TextView scoreText;
    private TextView addScoreText;
    private TextView totalScoreLabel;

    private TextView goToStageText;
    private LinearLayout goToStageLayout;
    private TextView goToMistakeText;
    private LinearLayout goToMistakeLayout;

    private ImageView starsView;
    private View ribbonView;

    private Button homeButton;

    private TaskMetadata metadata;
    private TaskScore score;

    /**
     * Timer that drives the star sounds. When it is null or unsubscribed, no count is running, and
     * startStarCounter may begin a new one.
     */
    private Subscription starsSubscription;
    /**
     * Ticks seen by the current count. It is reset to 0 at each start and compared with
     * score.stars.
     */
    private int starCounter = 0;
    /**
     * Holds at most one player at a time: playStarSound releases the previous one before creating
     * another, and playback completion or onStop releases it and clears the field.
     */
    private VideoPlayer soundPlayer;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_elevator_activity_elevator_finish);
        // Both extras are JSON strings written by createIntent. If either is null after parsing,
        // onCheckinSuccess fills nothing and no animation runs.
        metadata = Model.fromJson(getIntent().getStringExtra(EXTRA_KEY_METADATA), TaskMetadata.class);
        score = Model.fromJson(getIntent().getStringExtra(EXTRA_KEY_SCORE), TaskScore.class);
        stageText = (TextView) findViewById(R.id.biz_elevator_finish_tv_stage);
        titleText = (TextView) findViewById(R.id.biz_elevator_finish_tv_training_title);
        // Bolds the title by having the paint draw fake bold strokes, so no bold typeface is
        // needed.
        titleText.getPaint().setFakeBoldText(true);

        scoreText = (TextView) findViewById(R.id.biz_elevator_finish_tv_score);
        scoreText.setTypeface(TypefaceCache.getTypeface(this, "Oswald-Medium.otf"));

        addScoreText = (TextView) findViewById(R.id.biz_elevator_finish_tv_add_score);
        addScoreText.setTypeface(TypefaceCache.getTypeface(this, "Oswald-Medium.otf"));

        totalScoreLabel = (TextView) findViewById(R.id.biz_elevator_finish_tv_label_total_score);

        goToStageText = (TextView) findViewById(R.id.biz_elevator_finish_tv_goto_stage);
        goToMistakeText = (TextView) findViewById(R.id.biz_elevator_finish_tv_goto_mistake);

        homeButton = (Button) findViewById(R.id.biz_elevator_finish_btn_go_home);
        starsView = (ImageView) findViewById(R.id.biz_elevator_finish_view_stars);

        goToStageLayout = (LinearLayout) findViewById(R.id.biz_elevator_finish_layout_goto_stage);
        goToMistakeLayout = (LinearLayout) findViewById(R.id.biz_elevator_finish_layout_goto_mistake);

        ribbonView = findViewById(R.id.biz_elevator_finish_view_ribbon);

        // Must run after all the view lookups above, because it writes to those views and posts
        // work on starsView.
        onCheckinSuccess();
        bindClickListeners();
    }

    /**
     * Fills the texts and starts the celebration only when both metadata and score were parsed.
     * The badge animation starts at once, and the stars animation and sound counter are posted on
     * starsView to run 600 ms later, after the 500 ms badge animation has had time to finish.
     */
    private void onCheckinSuccess() {
        if (metadata != null && score != null) {
            setTitle(metadata.getTitle());

            // Locale.US keeps the stage digits in ASCII whatever the device locale is.
            stageText.setText(String.format(Locale.US, "第 %d 阶", metadata.getStageIndex()));
            titleText.setText(metadata.getTitle());
            //这里做了动画，在动画弹出的同时，score值已经更新了，所以要映射回去
            NumberTextAnimator.animateNumber(scoreText, score.totalScore - score.acquiredScore, score.acquiredScore);
            totalScoreLabel.setText("训练总积分");

            goToStageText.setText(String.format(Locale.US, "%s阶梯", metadata.getPartTitle()));
            goToMistakeText.setText(getResources().getString(R.string.biz_elevator_tab_record));

            // Only exactly five stars adds the ribbon. Any other count, including values above
            // five, takes the else branch, which is otherwise identical.
            if (score.stars == 5) {
                playRibbonLottie();
                animateAddScore();
                starsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playStarsLottie();
                        startStarCounter();
                    }
                }, 600);
            } else {
                animateAddScore();
                starsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playStarsLottie();
                        startStarCounter();
                    }
                }, 600);
            }
        }
    }

    // plays one star sound per tick until every earned star has been counted
    private void startStarCounter() {
        // Worked example: with score.stars = 3, the ticks at 0, 400 and 800 ms play three sounds,
        // and the tick at 1200 ms raises the counter to 4 and stops the timer. With 0 stars, the
        // first tick stops it with no sound.
        starCounter = 0;
        // A running count is left alone, so a second call while one is active resets the counter
        // but starts no second timer.
        if (starsSubscription == null || starsSubscription.isUnsubscribed()) {
            // Ticks are moved to the main thread, so playStarSound and the field updates run
            // there.
            starsSubscription = Observable.interval(0, 400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override public void call(Long aLong) {
                            starCounter ++;
                            if (starCounter <= score.stars) {
                                playStarSound();
                            } else {
                                // Clearing the field after unsubscribing lets a later call start a
                                // fresh timer.
                                starsSubscription.unsubscribe();
                                starsSubscription = null;
                            }
                        }
                    });
        }
    }

    /**
     * Stops the star timer and frees the sound player when the screen stops. The subscription
     * field is left unsubscribed rather than nulled, and startStarCounter treats that state as
     * free.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (starsSubscription != null && !starsSubscription.isUnsubscribed()) {
            starsSubscription.unsubscribe();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Each tick plays the bundled star sound asset with a new player. Releasing the old player
     * first keeps only one player held at a time.
     */
    private void playStarSound() {
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        soundPlayer = new VideoPlayer(this);

        MediaRequest req = new MediaRequest.Builder()
                .setAssetName("biz_elevator/sound/stars_audio.mp3")
                .build();

        soundPlayer.play(req, new NoOpPlaybackListener(){
            // Frees the player and clears the field once the clip completes.
            @Override public void onCompleted(MediaRequest req) {
                if (soundPlayer != null) {
                    soundPlayer.release();
                    soundPlayer = null;
                }
            }
        });
    }

    /**
     * Ends the stars animation at 0.19 of its length per star, played at 0.8 speed. For example, 5
     * stars stop at 0.95 and 3 stars at 0.57. When it ends, the "+N" badge fades out.
     */
    private void playStarsLottie() {
        LottieConfig config = new LottieConfig.ConfigBuilder()
                .setSpeed(0.8f)
                .setEndProgress(score.stars * 0.19f)
                .build();
        BayLottie lottie =  new BayLottie.Builder().setContext(this).setSource("biz_elevator/lottie/stars/lottie_stars_entrance.json")
                .setConfig(config).setView(starsView).build();
        lottie.play().setListener(new BayLottie.AnimationListener() {
            @Override
            public void onStart(Animator animator) {
            }

            @Override
            public void onEnd(Animator animator) {
                fadeOutAddScore();
            }

            @Override
            public void onUpdate(ValueAnimator animator) {
            }
        });
    }

    /**
     * Shows "+N" only when points were gained. Over 500 ms the badge scales and fades in from
     * nothing while rising 30 dp. With zero or negative points, nothing is set or animated.
     */
    private void animateAddScore() {
        if (score.acquiredScore > 0) {

            addScoreText.setText(String.format(Locale.US, "+%d", score.acquiredScore));
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(addScoreText, "scaleX", 0, 1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(addScoreText, "scaleY", 0, 1);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(addScoreText, "alpha", 0, 1);
            ObjectAnimator move = ObjectAnimator.ofFloat(addScoreText, "translationY", 0, -DensityUtil.dip2px(this, 30f));

            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim1, anim2, move, alpha);
            set.setDuration(500);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    /**
     * Continues the badge's rise from 30 dp to 90 dp above its rest position while fading it out
     * over 200 ms. It starts at -30 dp to match where animateAddScore leaves the badge, and it
     * runs whether or not the badge was shown.
     */
    private void fadeOutAddScore() {
        ObjectAnimator move = ObjectAnimator.ofFloat(addScoreText, "translationY", -DensityUtil.dip2px(this, 30f),
                -DensityUtil.dip2px(this, 90f));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(addScoreText, "alpha", 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(move, alpha);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.start();
    }

    /**
     * Plays the ribbon animation once, at normal speed, on ribbonView with no listener. It is
     * called only for five-star results.
     */
    private void playRibbonLottie() {
        LottieConfig config = new LottieConfig.ConfigBuilder()
                .setSpeed(1)
                .build();
        BayLottie lottie =  new BayLottie.Builder().setContext(this).setSource("biz_elevator/lottie/ribbon/lottie_ribbon.json")
                .setConfig(config).setView(ribbonView).build();
        lottie.play();
    }

    /**
     * The home button animates before it navigates. The two layouts each log a trace event and
     * then open a web page for the current part; the mistake page uses the same part path with a
     * "/wrong" suffix. All three read metadata only when clicked.
     */
    private void bindClickListeners() {
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHomeButton(homeButton);
            }
        });

        goToStageLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ElevatorTraceLogger.tracePartElevatorEnd(view.getContext(), metadata.getTrainingId(), metadata.getTaskType());

                String url = String.format(Locale.US, "https://www.learning-app.example/web/elevator/user/parts/%s", metadata.getPartId());
                Intent intent = new WebPageIntentBuilder(ElevatorTaskFinishActivity.this)
                        .setUrl(url)
                        .setHandler(DefaultWebViewListener.class)
                        .build();
                startActivity(intent);
            }
        });

        goToMistakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ElevatorTraceLogger.traceQuestionsRecordEnd(view.getContext(), metadata.getTrainingId(), metadata.getTaskType());

                String url = String.format(Locale.US, "https://www.learning-app.example/web/elevator/user/parts/%s/wrong", metadata.getPartId());
                Intent intent = new WebPageIntentBuilder(ElevatorTaskFinishActivity.this)
                        .setUrl(url)
                        .setHandler(DefaultWebViewListener.class)
                        .build();
                startActivity(intent);
            }
        });
    }

    /**
     * Pulses the view through scales 1, 0.8, 1, 1.05 and 1 on both axes in 300 ms. Only when that
     * ends does it open the home screen for this training and finish this one. CLEAR_TOP together
     * with SINGLE_TOP brings an existing home screen in the task to the front and removes the
     * activities above it, instead of stacking a new copy.
     */
    private void animateHomeButton(final View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f, 1, 1.05f, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f, 1, 1.05f, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                Intent intent = ElevatorHomeActivity.createIntent(ElevatorTaskFinishActivity.this, metadata.getTrainingId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        animatorSet.start();
    }

    /**
     * Keys shared by createIntent and onCreate; both values travel as JSON strings.
     */
    private static final String EXTRA_KEY_METADATA = "key_metadata";
    private static final String EXTRA_KEY_SCORE = "key_score";

    /**
     * Builds the intent that opens this screen. Metadata and score are serialized with
     * Model.toJson and read back in onCreate under the same keys.
     */
    public static Intent createIntent(final Context context, TaskMetadata metadata, TaskScore score) {
        Intent intent = new Intent(context, ElevatorTaskFinishActivity.class);
        intent.putExtra(EXTRA_KEY_METADATA, Model.toJson(metadata));
        intent.putExtra(EXTRA_KEY_SCORE, Model.toJson(score));
        return intent;
    }
}
