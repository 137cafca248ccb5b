/*
 * Plays one video full-screen, with its URL and subtitle text taken from the intent extras
 * "video_url" and "video_subtitle". onCreate hides the system bars, keeps the screen on, and wires
 * the video, subtitle, controller and curtain views into a single VideoPlayer, then calls
 * onCheckinSuccess. onCheckinSuccess builds a MediaRequest on a new thread and hands it to the
 * player on the main thread, bound to the activity's DESTROY event. Controller events and the
 * curtain's retry lead either back into that load path or into the player's seek, pause and
 * resume. onStop pauses the player and onDestroy releases it.
 */
package com.solvilix.biz.video.horizon.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.video.R;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.widget.controller.ControllerListenerAdapter;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 横屏的视频页
 *
 */
public class HorizonVideoActivity extends BizActivity {

    private VideoPlayer player;
    private SubtitleView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_video_activity_horizon_video);

        // Both extras are read before any load is attempted; if "video_url" is missing, videoUrl
        // stays null and onCheckinSuccess never loads anything.
        videoSubtitle = getIntent().getStringExtra("video_subtitle");
        videoUrl = getIntent().getStringExtra("video_url");

        Window window = getWindow();
        // 隐藏全屏模式下的UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the content is laid out under the system bars and the navigation
            // bar is hidden in sticky immersive mode, so a swipe shows the bars only for a moment.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            View decorView = window.getDecorView();
            // Whenever the system reports that the fullscreen flag has been cleared, the same
            // immersive flags are applied again so the bars hide once more.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int i) {
                            if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        // This runs on every API level, including those below KitKat where the immersive branch is
        // skipped.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 防止灭屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new VideoPlayer(this);
        VideoView videoView = (VideoView) findViewById(R.id.horizon_video_view);
        player.setVideoView(videoView);

        subtitleView = (SubtitleView) findViewById(R.id.horizon_video_subtitle);
        player.setSubtitleView(subtitleView);
        // Subtitles start in full-screen style with the Chinese line hidden; the controller's
        // subtitle toggles change this later through subtitleView.
        subtitleView.setFullScreen(true);
        subtitleView.setCnVisibility(false);

        ControllerView controllerView = (ControllerView) findViewById(R.id.horizon_controller_view);
        controllerView.setFullScreenMode(true);
        controllerView.setCallback(controllerCallback);
        player.setControllerView(controllerView);

        CurtainView curtainView  = (CurtainView) findViewById(R.id.horizon_curtain_view);
        // A retry from the curtain runs the whole load path again rather than resuming the player.
        curtainView.setCallback(new CurtainView.RetryListener() {
            @Override
            public void onRetry() {
                onCheckinSuccess();
            }
        });
        player.setCurtainView(curtainView);

        // 可以开始播放了
        onCheckinSuccess();
    }

    // 准备播放数据
    private void onCheckinSuccess() {
        // A paused player is left as it is, so a retry or load request that arrives while paused
        // does not start a fresh request.
        if (videoUrl == null || player.isPaused()) {
            // 视频地址为空或者暂停播放，不加载视频
            return ;
        }

        // The builder runs off the main thread and any exception it throws is passed to onError.
        // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so onNext is not
        // delivered after destruction.
        Observable.create(new Observable.OnSubscribe<MediaRequest>() {
            @Override
            public void call(Subscriber<? super MediaRequest> subscriber) {
                try {
                    MediaRequest.Builder builder = new MediaRequest.Builder().addUrl(videoUrl);
                    if (StringUtils.isNotBlank(videoSubtitle)) {
                        builder.setSubtitleText(videoSubtitle);
                    }
                    MediaRequest media = builder.build();
                    subscriber.onNext(media);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HorizonVideoActivity.this.<MediaRequest>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<MediaRequest>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MediaRequest media) {
                        // This runs on the main thread because of observeOn, which is where the
                        // player is driven from.
                        playMedia(media);
                    }
                });
    }

    private void playMedia(MediaRequest media) {
        player.play(media, null);
    }

    @Override
    protected void onStop() {
        if (player != null) {
            // Pausing here stops playback once the page leaves the screen; the player keeps its
            // media, so onPlay can resume it later.
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The player is released only in onDestroy; onStop merely pauses it.
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Set only in onCreate from the intent; onCheckinSuccess reads both on every load.
     */
    private String videoUrl;
    private String videoSubtitle;
    /**
     * Handles controller events by driving the same player and subtitle view that onCreate wired
     * up.
     */
    private ControllerListenerAdapter controllerCallback = new ControllerListenerAdapter() {

        @Override
        public void onSeek(long progress) {
            player.seekTo(progress);
        }

        @Override
        public void onPlay() {
            // An ended or idle player has no media left to resume, so a fresh request is built
            // through onCheckinSuccess; any other state simply resumes.
            if (player.isEnded() || player.isIdle()) {
                // 之前的播放结束了, 需要重新开始播放
                onCheckinSuccess();
            } else {
                player.resume();
            }
        }

        @Override
        public void onPause() {
            player.pause();
        }

        @Override
        public void onChineseSubtitleChanged(boolean enable) {
            subtitleView.setCnVisibility(enable);
        }

        @Override
        public void onEnglishSubtitleChanged(boolean enable) {
            subtitleView.setEnVisibility(enable);
        }

        @Override
        public void onFullScreenChanged(boolean isFull) {
            // Leaving full-screen mode closes this page, whatever value isFull carries.
            finish();
        }

        @Override
        public void onControlsVisibilityChanged(int visibility) {
            // The toolbar follows the visibility of the playback controls; when ensureToolbar
            // returns null, nothing changes.
            Toolbar toolbar = ensureToolbar();
            if (toolbar != null) {
                toolbar.setVisibility(visibility);
            }
        }
    };
}
