/*
 * Plays a course's videos full-screen from the learner's saved position and reports viewing
 * progress back to the course service. Playback is gated on positionMs: while it is still -1,
 * playVideos first fetches the course record, derives a resume point from it and then calls itself
 * again to start the player and seek. The controller, curtain and indicator callbacks all lead
 * back into playVideos or that fetch. The player listener keeps positionMs moving by reporting
 * each five seconds of change and once more at completion. Every request is bound to the
 * activity's destroy event so it stops when the activity goes away.
 */
package com.solvilix.biz.video.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.TitleMessage;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.http.AcademyService;
import com.solvilix.biz.video.sdk.Academy;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.widget.controller.ControllerListenerAdapter;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AcademyVideoActivity extends BizActivity {

    /**
     * Created in onCreate and wired to the video, controller and curtain views; paused in onStop
     * and released in onDestroy.
     */
    private VideoPlayer player;

    private String courseId;

    private IndicatorWrapper indicator;

    /**
     * Resume point in milliseconds. -1 means not fetched yet, which makes playVideos fetch first;
     * afterwards it holds the last position reported to the server and is where the next
     * playVideos call seeks.
     */
    private long positionMs = -1;

    /**
     * Null when the launching intent carried no array; playback and retry are then skipped.
     */
    private String[] videoUris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_video_activity_academy_video);

        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        // A failed fetch shows the failure state, and this handler repeats the fetch rather than
        // playback.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                onCheckinSuccess();
            }
        });

        Intent intent = getIntent();
        videoUris = intent.getStringArrayExtra(EXTRA_VIDEO_URI);
        courseId = intent.getStringExtra(EXTRA_COURSE_ID);

        Window window = getWindow();
        // IMMERSIVE_STICKY exists from API 19, so older devices rely only on the window fullscreen
        // flag below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            final View decorView = window.getDecorView();
            // Re-apply the immersive flags whenever the system bars come back.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        }
                    });
        }

        // The window flag hides the status bar on every API level; keeping the screen on stops the
        // display sleeping during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new VideoPlayer(this);
        VideoView videoView = (VideoView) findViewById(R.id.academy_video_view);
        player.setVideoView(videoView);
        ControllerView controllerView = (ControllerView) findViewById(R.id.academy_controller_view);
        controllerView.setCallback(new ControllerListenerAdapter() {

            @Override
            public void onSeek(long positionMs) {
                player.seekTo(positionMs);
            }

            @Override
            public void onPlay() {
                // An ended or idle player has nothing to resume, so the whole list is built again
                // and, through playVideos, seeks to positionMs.
                if (player.isEnded() || player.isIdle()) {
                    playVideos();
                } else {
                    player.resume();
                }
            }

            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onControlsVisibilityChanged(int visibility) {
                // The toolbar is shown and hidden together with the controls, when ensureToolbar
                // returns one.
                Toolbar toolbar = ensureToolbar();
                if (toolbar != null) {
                    toolbar.setVisibility(visibility);
                }
            }
        });
        player.setControllerView(controllerView);
        CurtainView curtainView = (CurtainView) findViewById(R.id.academy_curtain_view);
        curtainView.setCallback(new CurtainView.RetryListener() {

            @Override
            public void onRetry() {
                // Without URIs there is nothing to retry.
                if (videoUris != null) {
                    playVideos();
                }
            }
        });
        player.setCurtainView(curtainView);

        // On first launch positionMs is -1, so this call starts with the course fetch.
        playVideos();
    }

    /**
     * Stores the position and sends it rounded up to whole seconds, e.g. 12,345 ms gives
     * ceil(12.345) = 13 s. The handler overrides nothing, so the response is not used here.
     */
    private void reportProgress(final long durationMs) {
        this.positionMs = durationMs;
        long durationSeconds = (long) Math.ceil(durationMs / 1000d);
        AcademyService.getInstance(this)
                .updateLearning(this.courseId, durationSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {});
    }

    /**
     * Shows loading, fetches the course record and turns its saved seconds into the resume point.
     * A value below zero, or at or beyond the duration, restarts from 0: with durationSeconds 600,
     * a saved 600 s gives 600,000 ms, which is not below 600,000, so playback starts at the
     * beginning. Success then calls playVideos, which now passes the positionMs check.
     */
    private void onCheckinSuccess() {
        indicator.showLoading();
        AcademyService.getInstance(this)
                .fetchAcademy(this.courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Academy>() {

                    @Override
                    public void onSuccess(Academy academy) {
                        indicator.showContent();
                        positionMs = academy.positionSeconds * 1000L;

                        if (positionMs < 0 || positionMs >= academy.durationSeconds * 1000L) {
                            positionMs = 0;
                        }

                        playVideos();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        indicator.showFailure();
                    }
                });
    }

    /**
     * Two-step entry: with no resume point it only fetches, and the fetch calls back here;
     * otherwise it builds one request from all URIs, starts it and seeks to positionMs right after
     * play.
     */
    private void playVideos() {
        if (positionMs < 0) {
            onCheckinSuccess();
        } else if (videoUris != null) {
            MediaRequest request = new MediaRequest.Builder()
                    .addUrls(Arrays.asList(videoUris))
                    .build();

            player.play(request, new NoOpPlaybackListener() {

                // Latest total duration seen by onProgress; stays 0 if completion arrives before
                // any progress callback.
                private long lastDuration = 0;

                @Override
                public void onCompleted(MediaRequest request) {
                    EventBusUtils.post(new TitleMessage());
                    // Reports the full duration as the final position, which also moves positionMs
                    // to that value.
                    reportProgress(lastDuration);
                }

                @Override
                public void onProgress(long position, long duration) {
                    lastDuration = duration;

                    // Report again once playback is 5 seconds away from the last reported position.
                    if (Math.abs(position - positionMs) >= 5000) {
                        // Because reportProgress moves positionMs to the reported position,
                        // reports come about every five seconds in normal playback, e.g. last
                        // report at 30,000 ms, next at 35,000 ms. A backward seek of five seconds
                        // or more triggers one too.
                        reportProgress(position);
                    }
                }
            });
            player.seekTo(positionMs);
        }
    }

    @Override
    protected void onStop() {
        // Pausing on stop keeps playback from running while the activity is not visible; onDestroy
        // releases the player.
        if (player != null) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_base);
    }

    private static final String EXTRA_COURSE_ID = "course_id";

    private static final String EXTRA_VIDEO_URI = "video_uri";

    /**
     * Copies the list into a String array for the extra; a null list throws at size().
     */
    public static Intent newIntent(Context context, String courseId, List<String> videoUris) {
        Intent intent = new Intent(context, AcademyVideoActivity.class);
        String[] array = new String[videoUris.size()];
        videoUris.toArray(array);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_VIDEO_URI, array);
        return intent;
    }
}
